package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling dismisses the dialog, then ends the whole app.
 */
class ExitOnCancelAltListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	ExitOnCancelAltListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
