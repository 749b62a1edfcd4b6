/*
 * Confirm button of the clipboard dialog. Whichever button index arrives, it closes the dialog and
 * lets Papago.checkClipboard decide what happens next.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class ClipboardOkListener implements DialogInterface.OnClickListener {
	final Papago papago;

	ClipboardOkListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Closes the dialog first, then passes the confirm to the activity.
		dialog.dismiss();
		papago.checkClipboard();
	}
}
