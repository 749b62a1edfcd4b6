/*
 * Looks up places near the current map target and opens the nearby result list. The map activity
 * is not finished, so it stays underneath.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class NearbyClickListener implements View.OnClickListener
{
	final MapView mapView;

	NearbyClickListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v)
	{
		// Stays at 0,0 when there is no push pin, GIS object or POI, and the lookup then uses that
		// point.
		int nGis_x = 0, nGis_y = 0;

		if (mapView.hasPushPin)
		{
			// A push pin takes priority and is fetched fresh from the engine.
			JavaSMyPOIInfo info1 = PapagoJNI.Jni_MapBrowserGetPushPin();
			nGis_x = info1.pntGIS_X;
			nGis_y = info1.pntGIS_Y;
		}
		else if (mapView.gisObject != null)
		{
			// The GIS object keeps its position in pntPnt fields, not pntGIS.
			nGis_x = mapView.gisObject.pntPnt_X;
			nGis_y = mapView.gisObject.pntPnt_Y;
		}
		else if (mapView.poiInfo != null)
		{
			nGis_x = mapView.poiInfo.pntGIS_X;
			nGis_y = mapView.poiInfo.pntGIS_Y;
		}

		PapagoJNI.GetMapBrowserNearbyResultdataByPoint(nGis_x, nGis_y);

		Intent intent = new Intent();
		intent.setClass(mapView, PPGMapNearByResultList.class);
		intent.putExtra("nFindType", FindResultType.FX5Result_nypoi);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mapView.startActivity(intent);
	}
}
