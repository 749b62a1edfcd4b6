/*
 * Starts navigation to the office from the quick-find dialog when the native side reports an
 * office point, setting it as the destination first. Without one it shows a warning, loads the My
 * POI data and opens the My POI list.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class NaviOfficeClickListener implements View.OnClickListener {
    final PPGNaviDlgQf owner;

    NaviOfficeClickListener(PPGNaviDlgQf dialog) {
        this.owner = dialog;
    }

    public void onClick(View v) {
        if (PapagoJNI.Jni_IsOffice() == 1) {
            PapagoJNI.Jni_GoOffice();
            PapagoJNI.Jni_StartNavigation();
        } else {
            Toast.makeText(this.owner.getBaseContext(), this.owner.getResources().getString(R.string.ids_native_alert_msg4), Toast.LENGTH_LONG).show();
            PapagoJNI.GetMyPoidata();
            Intent in = new Intent();
            in.setClass(this.owner, PPGMyPOIList.class);
            in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.owner.startActivity(in);
        }
        // The dialog closes on both paths, after any new screen has been started.
        this.owner.finish();
    }
}
