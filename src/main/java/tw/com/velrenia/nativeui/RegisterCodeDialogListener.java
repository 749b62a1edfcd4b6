/*
 * OK button of dialog 28. It passes the typed code to the native layer, closes the dialog, starts
 * native navigation and brings NaviScene to the front. It then finishes the about screen and has
 * the main activity recheck registration.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;
import com.ixretix.M11VietMap.Papago;

class RegisterCodeDialogListener implements DialogInterface.OnClickListener {
	final private EditText text;
	final PPGAbout about;
	
	RegisterCodeDialogListener(PPGAbout about, EditText text){
		this.about = about;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//save input text and dismiss dialog
		PapagoJNI.Jni_SetRegisterCode(text.getText().toString());
		dialog.dismiss();
		// removeDialog drops the managed dialog, so a later showDialog(28) builds it again.
		about.removeDialog(28);
		
		//start navigation with register code
		PapagoJNI.Jni_StartNavigation();
		Intent intent = new Intent();
		intent.setClass(about, NaviScene.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing NaviScene and closes activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		about.startActivity(intent);
		about.finish();
		
		// Requires PapagoJNI.mActivity to be set already.
		Papago active = PapagoJNI.mActivity;
		active.checkRegisterStatus();
	}

}
