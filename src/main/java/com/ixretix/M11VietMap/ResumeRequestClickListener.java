/*
 * Dialog button handler: posts the RESUME_REQ signal to the shared Papago.serviceClient, then
 * dismisses the dialog that was clicked.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import tw.com.velrenia.imap.ImapMessageType;

class ResumeRequestClickListener implements DialogInterface.OnClickListener {
	final Papago papago;

	ResumeRequestClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Papago.serviceClient.postSignal(ImapMessageType.RESUME_REQ.ordinal());
		dialog.dismiss();
	}
}
