/*
 * Picks which registration dialog PPGAbout shows: id 28 when the native registration date is
 * positive, otherwise id 29.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class RegDateCheckListener implements View.OnClickListener {
	final PPGAbout about;
	
	RegDateCheckListener(PPGAbout about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View view) {
		int nRegDate = PapagoJNI.Jni_GetRegTdate();
		if(nRegDate > 0) {
			about.showDialog(28);
		} else {
			about.showDialog(29);
		}
	}
}
