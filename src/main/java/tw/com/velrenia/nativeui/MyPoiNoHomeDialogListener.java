/*
 * Dialog button handler for PPGMyPOIList. Any button dismisses the dialog and then removes dialog
 * 111 from the activity's managed dialogs.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class MyPoiNoHomeDialogListener implements DialogInterface.OnClickListener {
    final PPGMyPOIList owner;

    MyPoiNoHomeDialogListener(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never read, so every button takes this same path.
        dialog.dismiss();
        // removeDialog drops dialog 111, so the next showDialog builds it again.
        owner.removeDialog(111);
    }
}
