/*
 * Touch listener for NaviScene's quick-menu button. It changes no state and returns false, so
 * presses reach the view's own handling and any click listener.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

class QuickMenuButtonTouchListener implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * Stores the scene; onTouch never reads it.
	 */
	QuickMenuButtonTouchListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	// Does nothing with the event and never consumes it
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		// The getAction result is discarded; false lets the view handle the event.
		if (me.getAction() != MotionEvent.ACTION_DOWN) {
			me.getAction();
		}
		return false;
	}
};
