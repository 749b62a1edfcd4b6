/*
 * Confirm button handler for the PPGCoordWGS841 form. It submits the entered coordinates, then
 * ends the activity.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class CoordWgs84DmsFormConfirmListener implements View.OnClickListener {
	final PPGCoordWGS841 wgs;
	
	CoordWgs84DmsFormConfirmListener(PPGCoordWGS841 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Coordinates are submitted before finish(), so the form closes only afterwards.
		wgs.submitCoordinates();
		wgs.finish();
	}
}
