/*
 * Handles a tap on the clipboard item of the target menu. It reads the clipboard text, removes
 * dialog 102, and makes sure the shared stamp string exists. Text longer than three characters
 * that equals the stamp reopens dialog 102; other such text goes to the menu's clipboard search,
 * and short or absent text shows a no-data toast.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ClipboardClickListener implements View.OnClickListener {

    final TargetMenu outer;

    ClipboardClickListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager cm = (ClipboardManager) outer.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clipText = cm.getText();

        outer.removeDialog(102);

        // Stamp built once from the Maps folder's modification time
        if (TargetMenu.mapsFolderStamp == null) {
            File mapsDir = new File(Papago.dataDir + Papago.fileSeparator + "Maps");
            assert mapsDir.exists();
            // Locale.US keeps the twelve year-to-minute digits in ASCII whatever the device
            // language.
            DateFormat withTimeExtractor = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            TargetMenu.mapsFolderStamp = withTimeExtractor.format(new Date(mapsDir.lastModified()));
        }

        // Null, empty, or up to three characters all count as no data.
        if (clipText != null && clipText.length() > 3) {
            if (clipText.toString().equals(TargetMenu.mapsFolderStamp)) {
                outer.showDialog(102);
            } else {
                outer.searchClipboard();
            }
        } else {
            Toast.makeText(outer.getBaseContext(), outer.getResources().getString(R.string.ids_native_find_clipboard_nodata), Toast.LENGTH_SHORT).show();
        }
    }
}
