/*
 * Backspace handler for the POI search page. It trims the keyword in qk_result_poi by one
 * character and reruns the native search with the page's searchType, cityCode and townCode. It
 * then stores the keyword, refreshes the list and writes the trimmed text back.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

/// <summary>
/// Removes the last character of the keyword and searches again
/// </summary>	
class PoiBackspaceClickListener implements View.OnClickListener {
	final PPGFindPage2_SEA_VN_POI page;
	PoiBackspaceClickListener(PPGFindPage2_SEA_VN_POI _page) {
		page = _page;
	}
    
	public void onClick(View v) {
  
	    // The field is looked up on each click rather than cached.
	    EditText edtQKResult = (EditText) page.findViewById(R.id.qk_result_poi);
	    
	    String sCmpName = edtQKResult.getText().toString();
	    
	    // An empty keyword does nothing. Otherwise exactly one trailing character is dropped, e.g.
	    // "abc" becomes "ab".
	    if(sCmpName.length() > 0) {
	    	
	    	sCmpName = sCmpName.substring(0, sCmpName.length() - 1);
	           
	    	//find result items clear
	    	if(PapagoJNI.FindResultItems != null) {
	    		// Old results are cleared before the shorter keyword is queried. The clear is
	    		// skipped when the list does not exist.
	    		PapagoJNI.FindResultItems.clear();
	    	}
	    	
	    	// The query runs first, then the keyword is stored, then the refresh, so
	    	// refreshResults sees the rows the query produced.
	    	PapagoJNI.Jni_QPinFindtoResult(page.searchType, sCmpName, page.cityCode, page.townCode);
	    	PapagoJNI.SetSearchKeyWord(sCmpName);
	    	page.refreshResults();
	    	edtQKResult = (EditText) page.findViewById(R.id.qk_result_poi);
	    	// The trimmed text is written back only after the refresh, and only when a character
	    	// was removed.
	    	edtQKResult.setText(sCmpName);
	    }
	}
}
