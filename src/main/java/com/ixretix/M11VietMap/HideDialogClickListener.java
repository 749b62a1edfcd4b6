/*
 * Dialog button handler that dismisses the dialog and does nothing else, for any button id.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class HideDialogClickListener implements DialogInterface.OnClickListener {
	
	HideDialogClickListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
