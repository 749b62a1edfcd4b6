package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class MyPoiListDialogOkListener implements DialogInterface.OnClickListener {
    final PPGMyPOIList owner;

    MyPoiListDialogOkListener(PPGMyPOIList dialog) {
        this.owner = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // removeDialog drops dialog 111, so the next showDialog builds it again.
        owner.removeDialog(111);
    }
}
