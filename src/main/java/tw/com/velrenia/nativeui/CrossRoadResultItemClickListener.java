/*
 * Opens a tapped cross-road result on the map through the native browse call and a MapView intent
 * carrying the item as gisobj.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class CrossRoadResultItemClickListener implements AdapterView.OnItemClickListener {
	final PPGFindResultCrossRoad crossRoadPage;
	CrossRoadResultItemClickListener(PPGFindResultCrossRoad _page) {
		crossRoadPage = _page;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	    //call mapView browser the end point position   	
    	JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
    	PapagoJNI.Jni_BrowserFindResult(item);
    	Intent brosWnd = new Intent();
    	brosWnd.setClass(crossRoadPage, MapView.class);
    	// FLAG_ACTIVITY_SINGLE_TOP reuses a MapView that is already at the top of the task instead
    	// of stacking a second one.
    	brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	brosWnd.putExtra("gisobj", item);
		
    	crossRoadPage.startActivity(brosWnd);
    }
}
