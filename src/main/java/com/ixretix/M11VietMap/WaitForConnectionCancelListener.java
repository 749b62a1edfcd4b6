/*
 * Cancel handler for the waiting-for-connection dialog. It sends nothing to the service and only
 * raises prompt 12, the same prompt the progress dialog's cancel uses.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling the wait for a connection asks whether to cancel the map download (dialog 12).
 */
class WaitForConnectionCancelListener implements DialogInterface.OnCancelListener {
	final Papago papago;

	WaitForConnectionCancelListener(final Papago papago) {
		this.papago = papago;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		papago.showDialog(12);
		
	}
}
