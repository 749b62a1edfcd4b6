/*
 * Sets hasPushPin, places the pin through Jni_MapBrowserHeart and shows its info. Because
 * hasPushPin is set, later navigation and nearby taps prefer the pin.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class HeartClickListener implements View.OnClickListener
{
	final MapView mapView;

	HeartClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(View view)
	{
		mapView.hasPushPin = true;
		PapagoJNI.Jni_MapBrowserHeart();
		mapView.showPushPinInfo();
	}
}
