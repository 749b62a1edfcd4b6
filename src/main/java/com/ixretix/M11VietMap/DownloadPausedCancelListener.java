/*
 * Cancel handler for the download-paused dialog. Backing out of it quits, just as the quit button
 * does.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling dismisses the dialog, then ends the whole app.
 */
class DownloadPausedCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	DownloadPausedCancelListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		Papago.exitApp();
	}
}
