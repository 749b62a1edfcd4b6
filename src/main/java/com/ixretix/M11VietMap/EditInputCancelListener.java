/*
 * Cancel button of the edit-input dialog: clears the shared pending-dialog flag, sends native code
 * a fixed marker string instead of any typed text, then dismisses the dialog.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class EditInputCancelListener implements DialogInterface.OnClickListener  {
	final Papago papago;

	EditInputCancelListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Papago.pendingDialogFlag = 0; // 取消dialog
     	final String value = "**1**";
     	PapagoJNI.cbEditInput( value );
     	dialog.dismiss();
	}
}
