package tw.com.velrenia.nativeui;

import android.view.View;

class MyPoiEditPrimaryClickListener implements View.OnClickListener {
    final PPGMyPOIEdit owner;

    MyPoiEditPrimaryClickListener(PPGMyPOIEdit dialog) {
        this.owner = dialog;
    }

    /**
     * Opens the layer list; the secondary listener does exactly the same.
     */
    public void onClick(View v) {
        owner.openLayerList();
    }
}
