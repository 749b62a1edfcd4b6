package tw.com.velrenia.nativeui;

import android.text.Editable;
import android.text.TextWatcher;

class FindPageSeaPoiTextWatcher implements TextWatcher {
	final PPGFindPage2_SEA_VN_POI poi;
	
	FindPageSeaPoiTextWatcher (PPGFindPage2_SEA_VN_POI poi){
		this.poi = poi;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Results refresh, then clearCandidates runs the native search with the new keyword and
		// refreshes them again.
		poi.refreshResults();
		poi.clearCandidates();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {}		
}
