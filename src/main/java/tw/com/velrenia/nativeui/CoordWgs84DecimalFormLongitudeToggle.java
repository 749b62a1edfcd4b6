/*
 * Click handler that toggles PPGCoordWGS842.lonEast and keeps the btn_wgs84_2_lo_ew label in step
 * with it.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.Button;

import com.pelnevan.X8VN.R;

class CoordWgs84DecimalFormLongitudeToggle implements View.OnClickListener {
	final PPGCoordWGS842 wgs;
	
	CoordWgs84DecimalFormLongitudeToggle(PPGCoordWGS842 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Flips the flag first, then relabels the button to match: E when lonEast is true, W
		// otherwise.
		wgs.lonEast = !wgs.lonEast;
		// Example: if lonEast starts true, one click makes it false and shows W, and the next
		// click restores E.
		if( wgs.lonEast ){
			((Button)wgs.findViewById(R.id.btn_wgs84_2_lo_ew)).setText(wgs.getResources().getString(R.string.ids_native_mapcoor_coro_e));
		}
		else{
			((Button)wgs.findViewById(R.id.btn_wgs84_2_lo_ew)).setText(wgs.getResources().getString(R.string.ids_native_mapcoor_coro_w));
		}
	}
}
