/*
 * Handles a tap on the add-POI button. It first shows a short toast taken from the string
 * resources, then calls Jni_MapBrowserAddPoi for the map browser.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class AddPoiClickListener implements View.OnClickListener
{
	final MapView mapView;

	AddPoiClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v)
	{
		Toast.makeText(mapView.getApplicationContext(),
				mapView.getResources().getString(R.string.
						ids_native_naviscene_msg2), Toast.LENGTH_SHORT).show();
		PapagoJNI.Jni_MapBrowserAddPoi();
	}
}
