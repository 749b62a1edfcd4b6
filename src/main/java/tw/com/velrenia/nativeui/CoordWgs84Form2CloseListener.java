package tw.com.velrenia.nativeui;

import android.view.View;

class CoordWgs84Form2CloseListener implements View.OnClickListener {
	final PPGCoordWGS842 wgs;
	
	CoordWgs84Form2CloseListener(PPGCoordWGS842 wgs){
		this.wgs = wgs;
	}
	
	@Override
	public void onClick(View v) {
		// Closes the form without calling submitCoordinates().
		wgs.finish();
	}
}
