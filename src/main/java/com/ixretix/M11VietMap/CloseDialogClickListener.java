/*
 * Dialog button handler that only dismisses the clicked dialog, whatever button id it receives.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
	
	CloseDialogClickListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
