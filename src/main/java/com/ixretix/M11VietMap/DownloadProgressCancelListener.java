/*
 * Cancel handler for the download progress dialog. It sends no signal to the service; it only
 * raises prompt 12, whose buttons decide whether the download is aborted.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling the download progress asks whether to cancel the map download (dialog 12).
 */
class DownloadProgressCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	DownloadProgressCancelListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		papago.showDialog(12);
		
	}
}
