/*
 * Click handler that opens PPGTabWeather; SINGLE_TOP makes a tap while that screen is on top reuse
 * it instead of stacking another.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

class WeatherClickListener implements View.OnClickListener {
    
	final MainMenu menu;
	WeatherClickListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(View v) {
    	Intent intent=new Intent();
        intent.setClass(menu,PPGTabWeather.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        menu.startActivity(intent);
	}

}
