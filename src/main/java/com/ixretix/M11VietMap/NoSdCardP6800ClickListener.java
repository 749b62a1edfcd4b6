/*
 * Button handler for a second missing-SD-card dialog. Every button index leads to the same exit,
 * because the id is never read.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Dismisses the dialog first, then ends the whole app.
 */
class NoSdCardP6800ClickListener implements DialogInterface.OnClickListener {
	final Papago papago;

	NoSdCardP6800ClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
