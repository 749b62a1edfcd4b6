/*
 * Repeats the held zoom action every 100 ms. Each run refreshes the buttons and zooms if
 * lastAction is 1 or 2.
 */
package tw.com.velrenia.nativeui;

import com.pelnevan.PapagoJNI;

class ZoomRepeatRunnable implements Runnable
{
	final MapView mapView;

	ZoomRepeatRunnable(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void run()
	{
		mapView.updateZoomButtons();

		if (mapView.lastAction == 1) // ZoomIn
			PapagoJNI.Jni_NaviZoomIn();
		else if (mapView.lastAction == 2) // ZoomOut
			PapagoJNI.Jni_NaviZoomOut();

		// Reposted on every run, whatever lastAction is, so it keeps running until removed from
		// the handler.
		mapView.handler.postDelayed(this, 100L);
	}
}
