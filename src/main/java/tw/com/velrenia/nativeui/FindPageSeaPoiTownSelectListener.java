/*
 * Town spinner handler for the POI find page: turns the selected row into poi.townCode, then
 * refreshes results and candidates.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class FindPageSeaPoiTownSelectListener implements AdapterView.OnItemSelectedListener {
	final PPGFindPage2_SEA_VN_POI poi;
	
	FindPageSeaPoiTownSelectListener (PPGFindPage2_SEA_VN_POI poi){
		this.poi = poi;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if( position == 0 ){
			poi.townCode = -1;
		}
		else{
			if (PapagoJNI.TownItems.size() > 0){
				// Row n maps to TownItems[n-1].nIdx, e.g. row 2 gives TownItems[1]; row 0 means
				// all towns (-1), and with no TownItems the zero-based row n-1 is used.
				javaSTownInfo townInfo = (javaSTownInfo) PapagoJNI.TownItems.get(position-1);
				poi.townCode = townInfo.nIdx;
			}
			else{
				poi.townCode = position-1;
			}
		}
		
		poi.refreshResults();
		poi.clearCandidates();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
