package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class ParkingAreaSelectListener implements AdapterView.OnItemSelectedListener {
    final PPGParkingInfoArea owner;

    ParkingAreaSelectListener(PPGParkingInfoArea dialog) {
        this.owner = dialog;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The selected text is stored in errorText, and then every selection reloads the parking
        // info.
        owner.errorText = adapterView.getSelectedItem().toString();
        owner.loadParkingInfo();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
