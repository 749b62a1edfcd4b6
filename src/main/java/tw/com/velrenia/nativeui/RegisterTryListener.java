/*
 * Trial option of dialog 28. Instead of storing a code it calls RegisterTry, then starts native
 * navigation and brings NaviScene forward. It then finishes the about screen and rechecks
 * registration.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevan.PapagoJNI;
import com.ixretix.M11VietMap.Papago;

class RegisterTryListener implements DialogInterface.OnClickListener {
	final PPGAbout about;
	
	RegisterTryListener(PPGAbout about){
		this.about = about;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//remove dialog and use register try option
		dialog.dismiss();
		about.removeDialog(28);
		// The trial option is set before navigation starts.
		PapagoJNI.RegisterTry();
		
		//start navigation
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
