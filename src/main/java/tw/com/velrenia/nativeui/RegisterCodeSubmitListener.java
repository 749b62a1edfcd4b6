/*
 * OK button of dialog 29. It follows the same path as the dialog 28 code listener: store the typed
 * code, close the dialog, start native navigation and bring NaviScene forward. It then finishes
 * the about screen and rechecks registration.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.ixretix.M11VietMap.Papago;

class RegisterCodeSubmitListener implements DialogInterface.OnClickListener {
	final private EditText text;
	final PPGAbout about;
	
	RegisterCodeSubmitListener(PPGAbout about, EditText text){
		this.about = about;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The code is stored before Jni_StartNavigation runs.
		PapagoJNI.Jni_SetRegisterCode(text.getText().toString());
		dialog.dismiss();
		// Removing id 29 makes the next showDialog(29) build a fresh dialog.
		about.removeDialog(29);
		PapagoJNI.Jni_StartNavigation();
		Intent intent = new Intent();
		intent.setClass(about, NaviScene.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		about.startActivity(intent);
		about.finish();
		
		Papago active = PapagoJNI.mActivity;
		active.checkRegisterStatus();
	}
}
