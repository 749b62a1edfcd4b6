/*
 * Handles the confirm button of register dialog 28. It passes the typed code to native code,
 * dismisses and removes the dialog, and brings NaviScene forward. It then starts native
 * navigation, rechecks the registration status and clears registerDialogShown.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.nativeui.NaviScene;

class RegisterCodeClickListener implements DialogInterface.OnClickListener {
    final Papago papago;

    RegisterCodeClickListener(Papago p, EditText editText) {
        papago = p;
        _editText = editText;
    }

    private final EditText _editText;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        PapagoJNI.Jni_SetRegisterCode(_editText.getText().toString());
        dialog.dismiss();
        // register dialog
        papago.removeDialog(28);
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
