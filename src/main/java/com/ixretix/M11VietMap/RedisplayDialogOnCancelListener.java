package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling reopens dialog 12 instead of leaving it closed.
 */
class RedisplayDialogOnCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	RedisplayDialogOnCancelListener(final Papago papago) {
		this.papago = papago;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		papago.showDialog(12);
		
	}
}
