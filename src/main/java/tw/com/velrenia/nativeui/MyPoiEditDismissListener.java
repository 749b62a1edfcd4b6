/*
 * Dialog button handler on the My POI edit screen: it dismisses the dialog, then finishes the
 * screen with its result without saving anything.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class MyPoiEditDismissListener implements DialogInterface.OnClickListener {
    final PPGMyPOIEdit owner;

    MyPoiEditDismissListener(PPGMyPOIEdit dialog) {
        this.owner = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.finishWithResult();
    }
}
