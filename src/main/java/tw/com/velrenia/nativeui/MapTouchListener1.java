package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener forwarding gestures on map 1 to NaviScene.
 */
class MapTouchListener1 implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * Constructor
	 */
	MapTouchListener1(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Index 1 identifies this map; dispatchTouch's return value decides whether the event is
		// consumed.
		return this.naviScene.dispatchTouch(1, event);
	}
};
