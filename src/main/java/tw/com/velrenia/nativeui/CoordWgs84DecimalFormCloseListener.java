/*
 * Close button handler for the PPGCoordWGS842 form; it ends that activity.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class CoordWgs84DecimalFormCloseListener implements View.OnClickListener {
	final PPGCoordWGS842 wgs;
	
	CoordWgs84DecimalFormCloseListener(PPGCoordWGS842 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Closes the form without calling submitCoordinates().
		wgs.finish();
	}
}
