/*
 * Gives the pan-mode start-navigation button pressed feedback: its image switches while a finger
 * is down and switches back on release, without consuming the touch.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

import com.pelnevan.X8VN.R;

class DestinationTouchListener implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	DestinationTouchListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			// The pressed image stays until an ACTION_UP event arrives.
			naviScene.panModeViews.startNavi.setImageResource(R.drawable.map_ipoi_destination_1);
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			naviScene.panModeViews.startNavi.setImageResource(R.drawable.map_ipoi_destination);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
};
