package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Same as the other listener: a cancel reopens dialog 12.
 */
class RedisplayDialogOnCancelAltListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	RedisplayDialogOnCancelAltListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		papago.showDialog(12);
		
	}
}
