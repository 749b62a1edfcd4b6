/*
 * Item click listener for the weather info list; its handler body is empty, so taps on rows change
 * nothing.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class WeatherInfoClickListener implements AdapterView.OnItemClickListener {
    final PPGRealInfoWeather outer;

    WeatherInfoClickListener(PPGRealInfoWeather weather) {
        this.outer = weather;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
