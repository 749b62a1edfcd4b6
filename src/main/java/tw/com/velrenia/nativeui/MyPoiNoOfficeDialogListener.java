/*
 * Dialog button handler for PPGMyPOIList. Any button dismisses the dialog and then removes dialog
 * 112 from the activity's managed dialogs.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class MyPoiNoOfficeDialogListener implements DialogInterface.OnClickListener {
    final PPGMyPOIList owner;

    MyPoiNoOfficeDialogListener(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never read, so every button takes this same path.
        dialog.dismiss();
        // removeDialog drops dialog 112, so the next showDialog builds it again.
        owner.removeDialog(112);
    }
}
