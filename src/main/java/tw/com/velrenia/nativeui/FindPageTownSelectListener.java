/*
 * Town spinner handler for the find page: converts the chosen row into page.townCode and reruns
 * the candidate search with the current keyword and filters.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageTownSelectListener implements AdapterView.OnItemSelectedListener{
	final PPGFindPage2 page;
	
	FindPageTownSelectListener (PPGFindPage2 page){
		this.page = page;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is "all", stored as -1; row n maps to TownItems[n-1].nIdx, e.g. row 1 gives
		// TownItems[0]. Without TownItems the code is n-1, which the city listener's townCode + 1
		// rule turns back into the row.
		if( position == 0 ){
			page.townCode = -1;
		}
		else{
			if (PapagoJNI.TownItems.size() > 0){
				javaSTownInfo townInfo = (javaSTownInfo) PapagoJNI.TownItems.get(position-1);
				page.townCode = townInfo.nIdx;
			}
			else{
				page.townCode = position-1;
			}
		}
		
		String keyFind = ((EditText)page.findViewById(R.id.qk_result)).getText().toString();
		page.clearCandidates();
		PapagoJNI.Jni_QPinFindCandidate(page.searchType, keyFind, page.cityCode, page.townCode);
		PapagoJNI.SetSearchKeyWord(keyFind);
		page.refreshResults();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
