/*
 * Button handler for the overdue dialog. Every button index exits, because which is never
 * examined.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class OverdueClickListener implements DialogInterface.OnClickListener {
	
	OverdueClickListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissed before exiting, so the dialog window is closed first.
		dialog.dismiss();
        Papago.exitApp();
	}

}
