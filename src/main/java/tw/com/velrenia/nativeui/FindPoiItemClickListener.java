/*
 * Opens a tapped POI search result on the map through the native browse call and MapView, then
 * refreshes the page's result list.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class FindPoiItemClickListener implements AdapterView.OnItemClickListener {
	final PPGFindPage2_SEA_VN_POI page;
	FindPoiItemClickListener(PPGFindPage2_SEA_VN_POI _page) {
		page = _page;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(position);
		
		PapagoJNI.Jni_BrowserFindResult(item);
		Intent brosWnd = new Intent();
		brosWnd.setClass(page, MapView.class);
		brosWnd.putExtra("gisobj", item);
		brosWnd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		page.startActivity(brosWnd);

		// startActivity returns at once, so this refresh runs while the page is still the current
		// activity.
		page.refreshResults();
	}
}
