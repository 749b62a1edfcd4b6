/*
 * Cancel handler for the overdue dialog. It ends the app the same way as the dialog's button does.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class OverdueCancelListener implements DialogInterface.OnCancelListener {
	
	OverdueCancelListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onCancel(DialogInterface dialog) {
    	// Cancelling the dialog, for example with the back key, exits the app.
    	dialog.dismiss();
        Papago.exitApp();
	}

}
