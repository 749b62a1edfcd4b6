/*
 * Handles the trial choice of register dialog 28. It dismisses and removes the dialog, calls the
 * native RegisterTry, and brings NaviScene forward with clear-top flags. It then starts native
 * navigation, rechecks the registration status and clears registerDialogShown.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.NaviScene;

class RegisterTryClickListener implements DialogInterface.OnClickListener {
	
	RegisterTryClickListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
    	dialog.dismiss();
    	// register dialog
    	papago.removeDialog(28);
        PapagoJNI.RegisterTry();
        Intent t_intent = new Intent();
        t_intent.setClass(papago, NaviScene.class);
        t_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        t_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        papago.startActivity(t_intent);
        PapagoJNI.Jni_StartNavigation();
        Papago.checkRegisterStatus();
        Papago.registerDialogShown = false;
	}

}
