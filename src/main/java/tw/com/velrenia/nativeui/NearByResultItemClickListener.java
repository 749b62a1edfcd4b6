/*
 * Opens a tapped nearby result on the map, but only when its nLayerTypeCode is 0; taps on rows of
 * any other layer type do nothing.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class NearByResultItemClickListener implements AdapterView.OnItemClickListener {
	final PPGMapNearByResultList nearByList;
	
	NearByResultItemClickListener(PPGMapNearByResultList _list) {
		nearByList = _list;
	}
	
	public void onItemClick(AdapterView parent, View v,int position, long id) {
		JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
		if(item.nLayerTypeCode == 0) {	//POI
		    //call mapView browser the end point position
			PapagoJNI.Jni_BrowserFindResult(item);
			Intent brosWnd = new Intent();
			brosWnd.setClass(nearByList, MapView.class);
			brosWnd.putExtra("gisobj", item);
			// setFlags replaces any flags, and FLAG_ACTIVITY_CLEAR_TOP closes the activities above
			// an existing MapView in the task, this list among them.
			brosWnd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nearByList.startActivity(brosWnd);
		}
	}
}
