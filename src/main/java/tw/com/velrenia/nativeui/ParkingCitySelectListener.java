/*
 * Refills the district spinner when a city is picked on the parking info screen and gets the
 * parking list reloaded. It stores the chosen city's name, swaps the district names for that
 * city's string array and notifies the district adapter.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.X8VN.R;

class ParkingCitySelectListener implements AdapterView.OnItemSelectedListener {
    final PPGParkingInfoArea owner;

    ParkingCitySelectListener(PPGParkingInfoArea dialog) {
        this.owner = dialog;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.selectedCity = adapterView.getSelectedItem().toString();
        owner.townNames.clear();
        int i;
        String[] town_list;
        // Only two city lists exist: position 0 gets the Taipei districts and every other position
        // the Kaohsiung ones.
        if (position == 0) {
            town_list = owner.getResources().getStringArray(R.array.ids_native_strarray_parking_taipei_town);
            for (i = 0; i < town_list.length; i++) {
                owner.townNames.add(town_list[i]);
            }
        } else {
            town_list = owner.getResources().getStringArray(R.array.ids_native_strarray_parking_Kaohsiung_town);
            for (i = 0; i < town_list.length; i++) {
                owner.townNames.add(town_list[i]);
            }
        }
        owner.townAdapter.notifyDataSetChanged();
        // A district other than the first reloads through its own listener once set back to 0.
        if (owner.townSpinner.getSelectedItemPosition() == 0) {
            // setSelection(0) fires no selection event when 0 is already selected, so the load is
            // called directly here.
            owner.loadParkingInfo();
        } else {
            owner.townSpinner.setSelection(0);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
