/*
 * Dialog button handler that brings back papago.downloadProgressDialog, which must already exist,
 * and only then dismisses the clicked dialog.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/*
 * Shows the download progress dialog.
 */
class ShowProgressClickListener implements DialogInterface.OnClickListener {
	final Papago papago;

	ShowProgressClickListener(final Papago papago) {
		this.papago = papago;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		papago.downloadProgressDialog.show();
		dialogInterface.dismiss();
	}
}
