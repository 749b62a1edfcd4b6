/*
 * Click handler that forwards every click to PPGMyPOIEdit.openLayerList. It keeps no state besides
 * the owning edit screen.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class MyPoiEditIconClickListener implements View.OnClickListener {
    /**
     * The edit screen whose layer list is opened.
     */
    final PPGMyPOIEdit owner;

    MyPoiEditIconClickListener(PPGMyPOIEdit dialog) {
        this.owner = dialog;
    }

    /**
     * Opens the layer list; the type listener does exactly the same.
     */
    public void onClick(View v) {
        owner.openLayerList();
    }
}
