/*
 * Gives the pan-mode back button pressed feedback: its image switches to the pressed location
 * image while a finger is down and back on release.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

import com.pelnevan.X8VN.R;

class LocationTouchListener implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	LocationTouchListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			naviScene.panModeViews.back.setImageResource(R.drawable.map_ipoi_location_1);
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			naviScene.panModeViews.back.setImageResource(R.drawable.map_ipoi_location);
		}
		// False keeps the touch unconsumed, so the back button's click listener still runs.
		return false;
	}
};
