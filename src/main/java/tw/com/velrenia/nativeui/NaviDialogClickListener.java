/*
 * Starts navigation from a map dialog, opens NaviScene and finishes the map activity.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevan.PapagoJNI;

class NaviDialogClickListener implements DialogInterface.OnClickListener
{
	final MapView mapView;

	NaviDialogClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The target is chosen in priority order: push pin, then GIS object, then saved POI. If
		// none is set, no engine call is made but NaviScene still opens.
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
		dialog.dismiss();
		mapView.finish();
	}
}
