/*
 * Returns the picked My POI layer to the caller as the poilayer extra with RESULT_OK, then closes
 * the picker. Other positions pass through as is, so position 3 returns 3.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class PoiLayerPickerItemListener implements AdapterView.OnItemClickListener {
    final PPGMyPOILayerList owner;

    PoiLayerPickerItemListener(PPGMyPOILayerList dialog) {
        this.owner = dialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions 9 to 12 stand for layer codes 60 to 63
        int selectedValue = position;
        if (position == 9) {
            selectedValue = 60;
        } else if (position == 10) {
            selectedValue = 61;
        } else if (position == 11) {
            selectedValue = 62;
        } else if (position == 12) {
            selectedValue = 63;
        }
        // The extra goes into the picker's own launch intent, which setResult then hands back.
        owner.getIntent().putExtra("poilayer", selectedValue);
        owner.setResult(Activity.RESULT_OK, owner.getIntent());
        // layerIndex keeps the raw list position, so position 10 stores 10 while 61 is returned.
        owner.layerIndex = position;
        owner.finish();
    }
}
