package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener forwarding gestures on map 2 to NaviScene.
 */
class MapTouchListener2 implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * Constructor
	 */
	MapTouchListener2(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Index 2 identifies this map; dispatchTouch's return value decides consumption.
		return this.naviScene.dispatchTouch(2, event);
	}
};
