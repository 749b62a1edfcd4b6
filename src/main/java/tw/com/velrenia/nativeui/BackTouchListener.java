/*
 * Swaps the back button between its pressed and normal location drawables while it is touched. The
 * tap action is left to other listeners.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

class BackTouchListener implements View.OnTouchListener
{
	final MapView mapView;

	BackTouchListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			((ImageView) mapView.findViewById(R.id.map_pan_mode_back)).setImageResource(R.drawable.map_ipoi_location_1);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			((ImageView) mapView.findViewById(R.id.map_pan_mode_back)).setImageResource(R.drawable.map_ipoi_location);
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// fires on release.
		return false;
	}
}
