/*
 * Records in mapView.lastAction that zoom-out is held. ZoomRepeatRunnable reads this value to keep
 * zooming, and release sets -1 to stop.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

class ZoomOutTouchListener implements View.OnTouchListener
{
	final MapView mapView;

	ZoomOutTouchListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mapView.lastAction = 2; // ZoomOut
		else if (event.getAction() == MotionEvent.ACTION_UP)
			mapView.lastAction = -1;
		// The event is not consumed, so ZoomOutClickListener still gets its tap.
		return false;
	}
}
