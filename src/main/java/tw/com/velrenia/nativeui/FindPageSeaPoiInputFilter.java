/*
 * Input filter for the POI keyword field that blocks the characters / ~ ^ \ and |.
 */
package tw.com.velrenia.nativeui;

import android.text.InputFilter;
import android.text.Spanned;

class FindPageSeaPoiInputFilter implements InputFilter {
	final PPGFindPage2_SEA_VN_POI poi;
	
	FindPageSeaPoiInputFilter(PPGFindPage2_SEA_VN_POI poi){
		this.poi = poi;
	}
	@Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Only an insertion whose whole text is one of these characters is blocked; a paste such
		// as "a/b" passes unchanged.
		if( source.toString().equalsIgnoreCase("/") ||
    		source.toString().equalsIgnoreCase("~") ||
    		source.toString().equalsIgnoreCase("^") ||
    		source.toString().equalsIgnoreCase("\\") ||
    		source.toString().equalsIgnoreCase("|") 
    	){
    		// An empty string drops the insertion.
    		return "";
    	}
        // Returning null accepts the text as typed.
        return null;
    }
}
