/*
 * Blocks the characters /, ~, ^, \ and | when the whole source text is exactly one of them.
 * Returning an empty string drops the input, and null keeps it as typed. Longer input that
 * contains them, such as a pasted a/b, is accepted.
 */
package tw.com.velrenia.nativeui;

import android.text.InputFilter;
import android.text.Spanned;

class SpecialCharInputFilter implements InputFilter {
	final PPGFindPage2_SEA_VN_Road page;
	SpecialCharInputFilter(PPGFindPage2_SEA_VN_Road _page) {
		page = _page;
	}
	
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if(source.toString().equalsIgnoreCase("/") ||
		   source.toString().equalsIgnoreCase("~") ||
		   source.toString().equalsIgnoreCase("^") ||
		   source.toString().equalsIgnoreCase("\\") ||
		   source.toString().equalsIgnoreCase("|") ) {
			return "";
		} else {
			return null;
		}
	}
	
}
