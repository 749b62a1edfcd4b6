/*
 * Handles a tap in the find result list according to the item's layer type. A POI, code 0, is
 * browsed on MapView. A road, code 1, is checked with the native road type: type 1 outside a
 * cross-road search switches to cross-road mode and opens PPGFindResultCrossRoad, and any other
 * road is browsed on MapView. Items with other codes do nothing.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class ResultListItemClickListener implements AdapterView.OnItemClickListener {
    final PPGFindResultList resultList;
    ResultListItemClickListener(PPGFindResultList list) {
    	resultList = list;
    }
    
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
		
		if(item.nLayerTypeCode == 0){ //POI
        	
            PapagoJNI.Jni_BrowserFindResult(item);
			Intent brosWnd = new Intent();
			brosWnd.setClass(resultList, MapView.class);
			brosWnd.putExtra("gisobj", item);
			brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			resultList.startActivity(brosWnd);
        
		} else if(item.nLayerTypeCode == 1) { //Road
			int type = PapagoJNI.Jni_GetRoadTypeforAction(item);
			// When the list already shows cross-road results, a type 1 road is browsed instead of
			// reopening the cross-road page.
			if(type == 1 && resultList.findType != FindResultType.FX5Result_kwcross) {
				Toast mToast = Toast.makeText(resultList, item.wcsName + " " +
						resultList.getResources().getString(R.string.ids_native_findtype_crossroad), 
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, -20);
	        	mToast.show();
	        	// findType is updated before the cross-road data is fetched, so the page keeps
	        	// that mode after PPGFindResultCrossRoad opens.
	        	resultList.findType = FindResultType.FX5Result_kwcross;
	        	PapagoJNI.GetFindResultdata(resultList.findType);
				Intent browserList = new Intent();
				browserList.setClass(resultList, PPGFindResultCrossRoad.class);
				browserList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
				resultList.startActivity(browserList);
			} else {
				PapagoJNI.Jni_BrowserFindResult(item);
        	
				Intent brosWnd = new Intent();
				brosWnd.setClass(resultList, MapView.class);
				brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				brosWnd.putExtra("gisobj", item);
			
				resultList.startActivity(brosWnd);
			}
        
		}
	}
}
