package tw.com.velrenia.nativeui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture callbacks for the map view.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	final MapView mapView;

	GestureListener(final MapView mapView)
	{
		super();
		this.mapView = mapView;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Every down is reported as handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		// A long press opens the browser menu (navigate, add POI, heart, nearby); its listeners
		// release the lock.
		mapView.isLocked = true;
		mapView.showDialog(101);
	}
}
