/*
 * Search button on the find page. It clears any previous result list and asks the native layer to
 * fill results for the keyword and the city and town filters. It then records the keyword and
 * opens PPGFindResultList with a result type chosen from the search type.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageSearchListener implements View.OnClickListener {
	final PPGFindPage2 page;
	
	FindPageSearchListener(PPGFindPage2 page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		if (PapagoJNI.FindResultItems != null){
			PapagoJNI.FindResultItems.clear();	
		}
		
		Intent intent = new Intent();
		String keyFind = ((EditText)page.findViewById(R.id.qk_result)).getText().toString();
		
		PapagoJNI.Jni_QPinFindtoResult(page.searchType, 
				keyFind, 
				page.cityCode, 
				page.townCode);
		
		PapagoJNI.SetSearchKeyWord(keyFind);
		
		// Road-only is the default, so any searchType other than 1, including 0, opens road
		// results; only 1 opens POI results.
		FindResultType find_result_mode = FindResultType.FX5Result_kwroad_only;
		if (page.searchType == 0) {
			find_result_mode = FindResultType.FX5Result_kwroad_only;
		}
		else if(page.searchType == 1) {
			find_result_mode = FindResultType.FX5Result_kwpoi; 
		}
		
		intent.setClass(page, PPGFindResultList.class);
		intent.putExtra("nFindType", find_result_mode);
		// SINGLE_TOP reuses a result list already on top rather than stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		page.startActivity(intent);
	}
}
