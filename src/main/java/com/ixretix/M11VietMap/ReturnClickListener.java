package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Opens the service package store; does not dismiss the dialog itself.
 */
class ReturnClickListener implements DialogInterface.OnClickListener {
	
	ReturnClickListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		papago.openServicePackageStore();
	}

}
