/*
 * Handles a tap on a road search result, taking into account the door number typed on the same
 * page. With a door number, the native layer returns the matching item and that item is browsed on
 * MapView. Without one, a road item whose native road type is 1 opens the cross-road result page.
 * Every other item is browsed on MapView.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class RoadResultItemClickListener implements AdapterView.OnItemClickListener {
	final PPGFindPage2_SEA_VN_Road page;
	
	RoadResultItemClickListener(PPGFindPage2_SEA_VN_Road _page) {
		page = _page;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
		String sNum = ((EditText)page.findViewById(R.id.find_result_door)).getText().toString();
		// getText().toString() is not null, so the length test decides, and any non-empty text,
		// even spaces, triggers the door lookup.
		if(sNum != null && sNum.length() > 0)
		{
			item = PapagoJNI.Jni_FindAddrDoorNum(item,sNum);  // look up the entered door number
		}
    	// A non-empty door number skips this branch, so such an item is browsed directly even when
    	// its road type is 1.
    	if(sNum.length() == 0 && (item.nLayerTypeCode == 1)) {
    		//show cross road results
    		int type = PapagoJNI.Jni_GetRoadTypeforAction(item);
    		if(type == 1) {
    			Toast mToast = Toast.makeText(page, item.wcsName + " " +
    					page.getResources().getString(R.string.ids_native_findtype_crossroad),
                        Toast.LENGTH_LONG);
	        	mToast.setGravity(Gravity.CENTER, 0, -20);
	        	mToast.show();
		        // No findType is stored on the page here; the cross-road kind goes straight to the
		        // result fetch before the page opens.
		        PapagoJNI.GetFindResultdata(FindResultType.FX5Result_kwcross);
		        
		        Intent browserList = new Intent();
		        browserList.setClass(page, PPGFindResultCrossRoad.class);
		        browserList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
		        page.startActivity(browserList);
    		} else {
    			PapagoJNI.Jni_BrowserFindResult(item);
            	Intent brosWnd = new Intent();
            	brosWnd.setClass(page, MapView.class);
            	brosWnd.putExtra("gisobj", item);
            	brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    				
            	page.startActivity(brosWnd);
    		}
    	} else {
    		PapagoJNI.Jni_BrowserFindResult(item);
	    	Intent brosWnd = new Intent();
	    	brosWnd.setClass(page, MapView.class);
	    	brosWnd.putExtra("gisobj", item);
	    	brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
	    	page.startActivity(brosWnd);   		
    	}
	}
}
