/*
 * Loads nearby results from native code, then opens the map nearby result list as a single-top
 * activity, tagged with the nypoi find type.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class NearbyPoiClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	NearbyPoiClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		// The native fetch runs before the list activity starts.
		PapagoJNI.GetNaviMapNearbyResultdata();
		Intent BI = new Intent();
		BI.setClass(naviScene, PPGMapNearByResultList.class);
		BI.putExtra("nFindType", FindResultType.FX5Result_nypoi);
		BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		naviScene.startActivity(BI);
	}
};
