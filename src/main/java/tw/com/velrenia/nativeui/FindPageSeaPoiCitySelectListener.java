/*
 * City spinner handler for the POI find page. It reloads the town list and maps the row to a city
 * code as the main find page does. The town spinner always returns to "all", and the page
 * refreshes results and candidates instead of calling the native search here.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageSeaPoiCitySelectListener implements AdapterView.OnItemSelectedListener {
	final PPGFindPage2_SEA_VN_POI poi;
	
	FindPageSeaPoiCitySelectListener (PPGFindPage2_SEA_VN_POI poi){
		this.poi = poi;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if( position != 0 ){
			poi.townNames.clear();
			PapagoJNI.TownItems.clear();
			// TownItems is cleared first so the loop below sees only the new city's towns, after
			// the "all" row.
			PapagoJNI.Jni_GetTownList(position);

			poi.townNames.add( poi.getResources().getString(R.string.ids_native_citytown_range_all) );			
			for(int i = 0;i < PapagoJNI.TownItems.size();i++){
				javaSTownInfo townInfo = (javaSTownInfo) PapagoJNI.TownItems.get(i); 
				poi.townNames.add(townInfo.strTownName);
			}
			poi.townAdapter.notifyDataSetChanged(); 
			
			if (PapagoJNI.CityItems.size()> 0){
				// City row n maps to CityItems[n-1], e.g. row 2 gives CityItems[1]; without
				// CityItems the row number is the code, and row 0 gives -1.
				javaSCityInfo cityInfo = (javaSCityInfo) PapagoJNI.CityItems.get(position-1);
				poi.cityCode = cityInfo.index;
			}
			else{
				poi.cityCode = position;
			}
		}
		else{
			poi.cityCode = -1;
			poi.townNames.clear();
			poi.townNames.add( poi.getResources().getString(R.string.ids_native_citytown_range_all) );			
			poi.townAdapter.notifyDataSetChanged();
		}
		
		((Spinner)poi.findViewById(R.id.qp_town_poi)).setSelection(0);
		
		// Results refresh before clearCandidates, the same order the POI text and town handlers
		// use.
		poi.refreshResults();
		poi.clearCandidates();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}		
}
