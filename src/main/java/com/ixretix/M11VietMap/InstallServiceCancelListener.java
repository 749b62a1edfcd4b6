/*
 * Cancel button of the install-service prompt. It finishes the activity, then posts an empty
 * message with what = 0 to exitHandler, in that order. It makes no dismiss call of its own.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Finishes the activity, then sends message 0 to the exit handler.
 */
class InstallServiceCancelListener implements DialogInterface.OnClickListener {
	
	InstallServiceCancelListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        papago.finish();
        papago.exitHandler.sendEmptyMessage(0);
	}

}
