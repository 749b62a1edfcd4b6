/*
 * Reruns the road page's search and refreshes its result list on every change to the watched text,
 * including each typed or deleted character; the before and after callbacks do nothing.
 */
package tw.com.velrenia.nativeui;

import android.text.Editable;
import android.text.TextWatcher;

class RoadKeywordTextWatcher implements TextWatcher {
	final PPGFindPage2_SEA_VN_Road page;
	RoadKeywordTextWatcher(PPGFindPage2_SEA_VN_Road _page) {
		page = _page;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		page.runSearch();
		page.refreshResults();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) { }
}
