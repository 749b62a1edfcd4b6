/*
 * Closes the pan window, then calls the native GPS-now map command.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class GpsNowClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	GpsNowClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		naviScene.panWindow.dismiss();
		// panWindow must be non-null on entry or dismiss throws; nulling it records that the
		// window is gone.
		naviScene.panWindow = null;
		PapagoJNI.Jni_NaviMapGPSNow();
	}
};
