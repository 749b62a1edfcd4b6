/*
 * Backspace button for the find page: drops the last character of the keyword field, reruns the
 * native candidate search with the shorter keyword and the page's city and town filters, then
 * refreshes results.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageBackspaceListener implements View.OnClickListener {
	final PPGFindPage2 page;
	
	FindPageBackspaceListener(PPGFindPage2 page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		String keyFind = ((EditText)page.findViewById(R.id.qk_result)).getText().toString();
		// With an empty field nothing happens, so no search runs.
		if( keyFind.length() > 0 ){
			keyFind=keyFind.substring(0, keyFind.length()-1);
			page.clearCandidates();
			PapagoJNI.Jni_QPinFindCandidate(page.searchType, keyFind, page.cityCode, page.townCode);
			PapagoJNI.SetSearchKeyWord(keyFind);
			page.refreshResults();
			((EditText)page.findViewById(R.id.qk_result)).setText(keyFind);
		}
	}
}
