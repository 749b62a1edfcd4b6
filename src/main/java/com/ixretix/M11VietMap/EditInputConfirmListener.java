/*
 * Confirm button of the edit-input dialog: sends the text now in the shared Papago.usernameEdit
 * field to native code, dismisses the dialog, and only then clears the pending-dialog flag.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class EditInputConfirmListener implements DialogInterface.OnClickListener  {
	final Papago papago;

	EditInputConfirmListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		final String value = Papago.usernameEdit.getText().toString();
     	PapagoJNI.cbEditInput( value );
     	dialog.dismiss();
     	Papago.pendingDialogFlag = 0; // 取消dialog
	}
}
