/*
 * Reacts to a city choice on the find page. It reloads the town spinner's names from the native
 * town list, sets page.cityCode, and then restores or resets the town selection. Finally it reruns
 * the candidate search with the current keyword. Row 0 is the "all" entry, so city rows are offset
 * by one from PapagoJNI.CityItems.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageCitySelectListener implements AdapterView.OnItemSelectedListener {
	final PPGFindPage2 page;
	
	FindPageCitySelectListener (PPGFindPage2 page){
		this.page = page;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Kept to detect a change of city below, which decides whether the town choice survives.
		final int lastCityCode = page.cityCode;
		if( position != 0 ){
			// Both lists are emptied before Jni_GetTownList(position) refills TownItems, so town
			// row i+1 matches TownItems[i], with "all" at row 0.
			page.townNames.clear();
			PapagoJNI.TownItems.clear();
			PapagoJNI.Jni_GetTownList(position);

			page.townNames.add( page.getResources().getString(R.string.ids_native_citytown_range_all) );			
			for(int i = 0;i < PapagoJNI.TownItems.size();i++){
				javaSTownInfo townInfo = (javaSTownInfo) PapagoJNI.TownItems.get(i); 
				page.townNames.add(townInfo.strTownName);
			}
			page.townAdapter.notifyDataSetChanged(); 
			
			if (PapagoJNI.CityItems.size()> 0){
				// Row n maps to CityItems[n-1], e.g. row 3 gives CityItems[2], whose index becomes
				// the city code; with no CityItems the row number itself is used.
				javaSCityInfo cityInfo = (javaSCityInfo) PapagoJNI.CityItems.get(position-1);
				page.cityCode = cityInfo.index;
			}
			else{
				page.cityCode = position;
			}
		}
		else{
			// -1 means no city filter; the town list shrinks to just "all".
			page.cityCode = -1;
			page.townNames.clear();
			page.townNames.add( page.getResources().getString(R.string.ids_native_citytown_range_all) );			
			page.townAdapter.notifyDataSetChanged();
		}
		
		// The previous town choice is reselected as row townCode + 1, e.g. townCode 2 selects row
		// 3; -1 selects "all". A town belongs to its city, so another city starts on "all".
		if (page.cityCode != lastCityCode){
			page.townCode = -1;
		}
		if (page.townCode >= 0){
			((Spinner)page.findViewById(R.id.qp_town)).setSelection(page.townCode + 1);
		}
		else{
			((Spinner)page.findViewById(R.id.qp_town)).setSelection(0);
		}
		
		// The search uses the keyword already in the field, so changing city refines the current
		// query rather than starting over.
		String keyFind = ((EditText)page.findViewById(R.id.qk_result)).getText().toString();
		page.clearCandidates();
		PapagoJNI.Jni_QPinFindCandidate(page.searchType, keyFind, page.cityCode, page.townCode);
		PapagoJNI.SetSearchKeyWord(keyFind);
		page.refreshResults();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}		
}
