/*
 * Click handler for the latitude hemisphere button of a PPGCoordWGS841 screen. Each click inverts
 * the screen's latNorth flag and then relabels the button, so its text always matches the flag.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.Button;

import com.pelnevan.X8VN.R;

class CoordWgs84DmsFormLatitudeToggle implements View.OnClickListener {
	/**
	 * The owning screen. It holds the latNorth flag this listener writes and the button it
	 * relabels.
	 */
	final PPGCoordWGS841 wgs;
	
	CoordWgs84DmsFormLatitudeToggle(PPGCoordWGS841 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Flips the flag first, then relabels the button to match: N when latNorth is true, S
		// otherwise.
		wgs.latNorth = !wgs.latNorth;
		// The new value decides the label, so one click shows the hemisphere just chosen.
		if( wgs.latNorth ){
			((Button)wgs.findViewById(R.id.btn_wgs84_1_la_sn)).setText(wgs.getResources().getString(R.string.ids_native_mapcoor_coro_n));
		}
		else{
			((Button)wgs.findViewById(R.id.btn_wgs84_1_la_sn)).setText(wgs.getResources().getString(R.string.ids_native_mapcoor_coro_s));
		}
	}
}
