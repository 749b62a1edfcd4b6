/*
 * Each click makes one native zoom-in call through PapagoJNI. The clicked view is ignored and no
 * result is read.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

/**
 * Click listener to adjust map zoom-in level. 
 */
class NaviZoomInClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * Stores the scene; onClick never reads it.
	 */
	NaviZoomInClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		// Zoom is done in native code; this listener keeps no state.
		PapagoJNI.Jni_NaviZoomIn();
	}
};
