/*
 * Appends the tapped candidate's key to the keyword field, then reruns the native candidate search
 * with the longer keyword and refreshes the page, e.g. "ab" plus key "c" searches "abc".
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class FindPageCandidateClickListener implements AdapterView.OnItemClickListener {
	final PPGFindPage2 page;
	
	FindPageCandidateClickListener (PPGFindPage2 page){
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyFind = ((EditText)page.findViewById(R.id.qk_result)).getText().toString();
		
		// position indexes PapagoJNI.QPinCandidateResult directly, so the candidate list must show
		// that list in order; the key is read before clearCandidates runs.
		javaQPinFindCandidateData candidateData = (javaQPinFindCandidateData) PapagoJNI.QPinCandidateResult.get(position);
		keyFind += candidateData.strKey;
		((EditText)page.findViewById(R.id.qk_result)).setText(keyFind);
		
		page.clearCandidates();
		
		PapagoJNI.Jni_QPinFindCandidate(page.searchType, keyFind, page.cityCode, page.townCode);
		PapagoJNI.SetSearchKeyWord(keyFind); 
		page.refreshResults();
	}
}
