/*
 * Click handler for the longitude hemisphere button of a PPGCoordWGS841 screen. Each click inverts
 * the screen's lonEast flag and then relabels the button, so its text always matches the flag.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.Button;

import com.pelnevan.X8VN.R;

class CoordWgs84DmsFormLongitudeToggle implements View.OnClickListener {
	/**
	 * The owning screen. It holds the lonEast flag this listener writes and the button it
	 * relabels.
	 */
	final PPGCoordWGS841 wgs;
	
	CoordWgs84DmsFormLongitudeToggle(PPGCoordWGS841 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Flips the flag first, then relabels the button to match: E when lonEast is true, W
		// otherwise.
		wgs.lonEast = !wgs.lonEast;
		// The new value decides the label, so one click shows the hemisphere just chosen.
		if( wgs.lonEast ){
			((Button)wgs.findViewById(R.id.btn_wgs84_1_lo_ew)).setText(wgs.getResources().getString(R.string.ids_native_mapcoor_coro_e));
		}
		else{
			((Button)wgs.findViewById(R.id.btn_wgs84_1_lo_ew)).setText(wgs.getResources().getString(R.string.ids_native_mapcoor_coro_w));
		}
	}
}
