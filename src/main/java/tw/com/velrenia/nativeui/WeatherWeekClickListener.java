/*
 * Opens the weekly detail screen for a tapped area: the row position indexes the page's areas
 * list, and that WeatherInfo is sent serialized as the "weatherobj" extra, its slots included,
 * since both classes are Serializable.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class WeatherWeekClickListener implements AdapterView.OnItemClickListener {
    final PPGWeatherWeek outer;

    WeatherWeekClickListener(PPGWeatherWeek week) {
        this.outer = week;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WeatherInfo weather = (WeatherInfo) outer.areas.get(position);
        Intent detailIntent = new Intent();
        detailIntent.setClass(outer, PPGWeatherWeekDetail.class);
        detailIntent.putExtra("weatherobj", weather);
        outer.startActivity(detailIntent);
    }
}
