/*
 * Zooms out one step per tap, then updateZoomButtons refreshes the map's zoom controls.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class ZoomOutClickListener implements View.OnClickListener
{
	final MapView mapView;

	ZoomOutClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v)
	{
		PapagoJNI.Jni_NaviZoomOut();
		mapView.updateZoomButtons();
	}
}
