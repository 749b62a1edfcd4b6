package com.ixretix.M11VietMap;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelnevan.PapagoJNI;

/**
 * Only afterTextChanged acts. It reads the text from Papago.inputEdit, not from the passed
 * Editable.
 */
class EditInputWatcher implements TextWatcher {

	EditInputWatcher(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// pass the typed text to native code while the input dialog is shown
		if (Papago.dialogId == 8 && Papago.inputEdit.getVisibility() == View.VISIBLE) {
			PapagoJNI.cbEditInput(Papago.inputEdit.getText().toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

}
