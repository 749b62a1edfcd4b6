/*
 * Touch listener for the route-info window. Every event goes to NaviScene.dispatchTouch tagged
 * with source 1, and this class keeps no state of its own.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener forwarding gestures on the route-info window to NaviScene.
 */
class NaviInfoTouchListener implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * Constructor
	 */
	NaviInfoTouchListener(final NaviScene naviScene) {
		// The scene whose dispatchTouch decides what each touch does.
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Source 1 is the route-info window; dispatchTouch's return value decides whether the event is
		// consumed.
		return this.naviScene.dispatchTouch(1, event);
	}
};
