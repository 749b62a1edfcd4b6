/*
 * Button handler for the unsupported-product dialog. Every button index ends the app, because the
 * id is never read.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Dismisses the dialog first, then ends the whole app.
 */
class UnsupportedProductClickListener implements DialogInterface.OnClickListener {
	final Papago papago;

	UnsupportedProductClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
