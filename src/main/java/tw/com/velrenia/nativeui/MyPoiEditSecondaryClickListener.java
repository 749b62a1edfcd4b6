package tw.com.velrenia.nativeui;

import android.view.View;

class MyPoiEditSecondaryClickListener implements View.OnClickListener {
    final PPGMyPOIEdit owner;

    MyPoiEditSecondaryClickListener(PPGMyPOIEdit dialog) {
        this.owner = dialog;
    }

    /**
     * Same action as the primary listener: opens the layer list.
     */
    public void onClick(View v) {
        owner.openLayerList();
    }
}
