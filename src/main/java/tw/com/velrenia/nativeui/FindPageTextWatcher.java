/*
 * Reruns the native candidate search on every change to the find page's keyword field, using the
 * field's current text with the page's search type, city and town, then refreshes results.
 */
package tw.com.velrenia.nativeui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageTextWatcher implements TextWatcher {
	final PPGFindPage2 page;
	
	FindPageTextWatcher (PPGFindPage2 page){
		this.page = page;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyFind = ((EditText)page.findViewById(R.id.qk_result)).getText().toString();
		// Candidates are cleared before the native call, the same order every find-page listener
		// follows.
		page.clearCandidates();
		PapagoJNI.Jni_QPinFindCandidate(page.searchType, keyFind, page.cityCode, page.townCode);
		PapagoJNI.SetSearchKeyWord(keyFind);
		page.refreshResults();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {}		
}
