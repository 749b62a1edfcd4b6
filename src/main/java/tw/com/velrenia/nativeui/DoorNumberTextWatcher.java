/*
 * Text watcher for a road-search page. It calls the page's search and then its list refresh on
 * each change, and leaves the before and after callbacks empty.
 */
package tw.com.velrenia.nativeui;

import android.text.Editable;
import android.text.TextWatcher;

class DoorNumberTextWatcher implements TextWatcher {
	final PPGFindPage2_SEA_VN_Road page;
	DoorNumberTextWatcher(PPGFindPage2_SEA_VN_Road _page) {
		page = _page;
	}

	/**
	 * Every change to the text, typed or set in code, reruns the search and then refreshes the
	 * list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The search always runs before the refresh, and both run on every single character
		// change.
		page.runSearch();
		page.refreshResults();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) { }
}
