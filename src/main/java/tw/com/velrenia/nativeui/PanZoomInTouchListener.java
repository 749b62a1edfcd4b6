/*
 * Touch handler on the pan zoom-in button. It shares NaviScene.panMode with
 * PanZoomOutTouchListener, which writes 4 instead of 3, and both write 0 on release.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds panMode at 3 while the finger is down and resets it to 0 on release.
 */
class PanZoomInTouchListener implements View.OnTouchListener {
	final NaviScene scene;

	PanZoomInTouchListener(NaviScene scene) {
		this.scene = scene;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only DOWN and UP write panMode; MOVE and CANCEL leave it at its last value.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
       		scene.panMode = 3;
       	} else if(event.getAction() == MotionEvent.ACTION_UP) {
       		scene.panMode = 0;
       	}
		// Returning false leaves the touch unconsumed, so other handlers still get it.
		return false;
	}
}
