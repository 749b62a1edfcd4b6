/*
 * Touch listener for the pan-mode window. It sends every event to NaviScene.dispatchTouch with
 * source 2 and returns its answer unchanged; the route-info window uses source 1 instead.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener forwarding gestures on the pan-mode window to NaviScene.
 */
class PanWindowTouchListener implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * Constructor
	 */
	PanWindowTouchListener(final NaviScene naviScene) {
		// The scene whose dispatchTouch handles each touch.
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Source 2 is the pan-mode window; dispatchTouch's return value decides consumption.
		return this.naviScene.dispatchTouch(2, event);
	}
};
