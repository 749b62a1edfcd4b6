/*
 * Confirm button of the My POI edit screen: it saves the fields only when hasChanges reports an
 * edit, then finishes with a result either way.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class MyPoiEditConfirmListener implements View.OnClickListener {
    final PPGMyPOIEdit owner;

    MyPoiEditConfirmListener(PPGMyPOIEdit dialog) {
        this.owner = dialog;
    }

    public void onClick(View v) {
        if (owner.hasChanges()) {
            owner.saveFields();
        }
        owner.finishWithResult();
    }
}
