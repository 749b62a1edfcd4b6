/*
 * Touch handler that shows map_ipoi_nearby_1 on the pan-mode nearby button while it is pressed and
 * map_ipoi_nearby after release. It reaches the button through naviScene.panModeViews.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

import com.pelnevan.X8VN.R;

class PanNearbyTouchListener implements View.OnTouchListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	PanNearbyTouchListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		// Pressed image on down, normal image on up; returning false leaves the click to the
		// view's other listeners.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			// panModeViews and its nearby field must already be set, or this line throws
			// NullPointerException. MOVE and CANCEL leave the image unchanged.
			naviScene.panModeViews.nearby.setImageResource(R.drawable.map_ipoi_nearby_1);
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			naviScene.panModeViews.nearby.setImageResource(R.drawable.map_ipoi_nearby);
		}
		return false;
	}
};
