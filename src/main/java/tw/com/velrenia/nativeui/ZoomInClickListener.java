/*
 * Zooms in one step per tap, then updateZoomButtons refreshes the map's zoom controls.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class ZoomInClickListener implements View.OnClickListener
{
	final MapView mapView;

	ZoomInClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v)
	{
		PapagoJNI.Jni_NaviZoomIn();
		mapView.updateZoomButtons();
	}
}
