/*
 * Button handler for the missing-device-id dialog. The id argument is never examined, so every
 * button ends the app the same way.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Dismisses the dialog first, then ends the whole app.
 */
class NoDeviceIdClickListener implements DialogInterface.OnClickListener {
	final Papago papago;

	NoDeviceIdClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
