/*
 * Confirm button of the install-service prompt. It hands off to Papago.openServicePackageStore,
 * and the dialog stays as it is.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Opens the service package store; does not dismiss the dialog itself.
 */
class InstallServiceConfirmListener implements DialogInterface.OnClickListener {
	
	InstallServiceConfirmListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		papago.openServicePackageStore();
	}

}
