/*
 * Records the chosen town on the road page and reruns its search. Entry 0 gives townCode -1, and
 * other entries read TownItems at position - 1, so position 2 takes the nIdx at index 1. With no
 * TownItems loaded, position - 1 itself becomes the code.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

import com.pelnevan.PapagoJNI;

class TownSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    final PPGFindPage2_SEA_VN_Road page;
    TownSpinnerListener(PPGFindPage2_SEA_VN_Road _page) {
    	page = _page;
    }
    
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if(position == 0){
            page.townCode = -1;
        } else {
        	if(PapagoJNI.TownItems.size() > 0) { 
        		javaSTownInfo mcurtown = (javaSTownInfo) PapagoJNI.TownItems.get(position - 1);
        		page.townCode = mcurtown.nIdx;
        	} else {
        		page.townCode = position - 1;
        	}
        }
        
        page.runSearch();
        page.refreshResults();		
    }
    
    public void onNothingSelected(AdapterView parent) {}
}
