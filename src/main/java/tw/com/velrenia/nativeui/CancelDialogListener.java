/*
 * Closes the pressed dialog and removes managed dialog 101 from the target menu, so its next show
 * rebuilds it.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final TargetMenu outer;

    CancelDialogListener(TargetMenu menu) {
        this.outer = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        outer.removeDialog(101);
    }
}
