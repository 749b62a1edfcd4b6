/*
 * Handles the start-navigation button on the map. If a route already exists, it opens dialog 102
 * instead of navigating. Otherwise it shows a toast, sends the target to the engine, opens
 * NaviScene and finishes the map.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class RouteStartClickListener implements View.OnClickListener
{
	final MapView mapView;

	RouteStartClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v)
	{
		if (PapagoJNI.isRoute())
			mapView.showDialog(102);
		else
		{
			Toast.makeText(mapView.getApplicationContext(), mapView.getResources().getString(R.string.ids_native_naviscene_msg1),
					Toast.LENGTH_SHORT).show();

			// Uses the same priority as NaviDialogClickListener: push pin, then GIS object, then
			// saved POI. If none is set, NaviScene opens without an engine call.
			if (mapView.hasPushPin)
				PapagoJNI.Jni_MapBrowserNavi();
			else if (mapView.gisObject != null)
				PapagoJNI.Jni_NaviMapToNavi(mapView.gisObject);
			else if (mapView.poiInfo != null)
				PapagoJNI.Jni_MyPOINavigation(mapView.poiInfo);

			Intent intent = new Intent();
			intent.setClass(mapView, NaviScene.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mapView.startActivity(intent);
			mapView.finish();
		}
	}
}
