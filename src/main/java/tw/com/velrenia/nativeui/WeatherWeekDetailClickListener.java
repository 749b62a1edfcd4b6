/*
 * Item click listener for the weekly detail list; its handler body is empty, so a tap on a row
 * does nothing.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class WeatherWeekDetailClickListener implements AdapterView.OnItemClickListener {
    final PPGWeatherWeekDetail outer;

    WeatherWeekDetailClickListener(PPGWeatherWeekDetail detail) {
        this.outer = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
