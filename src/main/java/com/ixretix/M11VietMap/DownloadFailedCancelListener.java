/*
 * Cancel handler for the download-failed dialog. The back key or a touch outside the dialog leads
 * to the same exit as its button.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling this dialog, for example with back, ends the app.
 */
class DownloadFailedCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	DownloadFailedCancelListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
