/*
 * Confirm button handler for the PPGCoordWGS842 form. It submits the entered coordinates, then
 * ends the activity.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class CoordWgs84DecimalFormConfirmListener implements View.OnClickListener {
	final PPGCoordWGS842 wgs;
	
	CoordWgs84DecimalFormConfirmListener(PPGCoordWGS842 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Coordinates are submitted before finish(), so the form closes only afterwards.
		wgs.submitCoordinates();
		wgs.finish();
	}
}
