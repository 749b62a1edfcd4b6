package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

class MapRotateTouchListenerRight implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	MapRotateTouchListenerRight(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			// panMode is 1 while right is held and 0 on release or cancel; false keeps click handling
			// working.
			naviScene.panMode = 1;
		} else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			naviScene.panMode = 0;
		}
		return false;
	}
};
