/*
 * Reacts to a choice in the city spinner. For any entry but the first, it asks the native layer
 * for that city's towns and rebuilds the page's town names behind a leading
 * ids_native_citytown_range_all entry, then stores the city code. For entry 0 it sets cityCode to
 * -1 and leaves only the leading entry. In every case the town spinner is reset to entry 0 and the
 * page's search and result list are rerun.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class CitySpinnerListener implements AdapterView.OnItemSelectedListener {
    final PPGFindPage2_SEA_VN_Road page;
    CitySpinnerListener(PPGFindPage2_SEA_VN_Road _page) { 
    	page = _page;
    }
    
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
    	if(position != 0) {
    		page.townNames.clear();
    		// TownItems is cleared before the native call, so only entries added by that call are
    		// copied below.
    		PapagoJNI.TownItems.clear();
    		PapagoJNI.Jni_GetTownList(position);    		               
            page.townNames.add(page.getResources().getString(R.string.ids_native_citytown_range_all));
            
            for(int i = 0; i < PapagoJNI.TownItems.size(); i++) {
                javaSTownInfo mcurtown = (javaSTownInfo) PapagoJNI.TownItems.get(i);
                page.townNames.add(mcurtown.strTownName);
            }
            
            page.townAdapter.notifyDataSetChanged();
            
            if(PapagoJNI.CityItems.size() > 0) {
            	// Spinner entry 0 is the leading entry, so position 3 reads CityItems index 2;
            	// with no CityItems the raw position becomes the code.
            	javaSCityInfo item = (javaSCityInfo) PapagoJNI.CityItems.get(position - 1);
            	page.cityCode = item.index;
            } else {
            	page.cityCode = position;
            }
    	} else {
    		page.cityCode = -1;
    		page.townNames.clear();
    		page.townNames.add(page.getResources().getString(R.string.ids_native_citytown_range_all));
    		page.townAdapter.notifyDataSetChanged();
    	}
        
    	Spinner mSpinPoiTown = (Spinner) page.findViewById(R.id.qp_town_kw);
        mSpinPoiTown.setSelection(0);
        page.runSearch();
        page.refreshResults();
    }
    
    public void onNothingSelected(AdapterView parent) { }
    
}
