/*
 * Click handler that forwards every click to PPGMyPOIEdit.openLayerList. It keeps no state besides
 * the owning edit screen.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class MyPoiEditTypeClickListener implements View.OnClickListener {
    /**
     * The edit screen whose layer list is opened.
     */
    final PPGMyPOIEdit owner;

    MyPoiEditTypeClickListener(PPGMyPOIEdit dialog) {
        this.owner = dialog;
    }

    /**
     * Same action as the icon listener: opens the layer list.
     */
    public void onClick(View v) {
        owner.openLayerList();
    }
}
