/*
 * Spinner selection handler for PPGParkingInfoArea. It copies the chosen entry's text into the
 * screen and reloads its parking data; clearing the selection does nothing.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class ParkingTownSelectListener implements AdapterView.OnItemSelectedListener {
    final PPGParkingInfoArea owner;

    ParkingTownSelectListener(PPGParkingInfoArea dialog) {
        this.owner = dialog;
    }

    /**
     * The item is read through getSelectedItem rather than position, and its toString result
     * becomes the stored town text.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The selected text is stored in selectedTown, and then every selection reloads the parking
        // info.
        owner.selectedTown = adapterView.getSelectedItem().toString();
        owner.loadParkingInfo();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
