/*
 * Close button handler for the PPGCoordWGS841 form; it ends that activity.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class CoordWgs84DmsFormCloseListener implements View.OnClickListener {
	final PPGCoordWGS841 wgs;
	
	CoordWgs84DmsFormCloseListener(PPGCoordWGS841 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Closes the form without calling submitCoordinates().
		wgs.finish();
	}
}
