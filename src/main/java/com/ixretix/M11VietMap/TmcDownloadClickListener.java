package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class TmcDownloadClickListener implements DialogInterface.OnClickListener  {
	final Papago papago;

	TmcDownloadClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// downloadErrorCode is read at click time, after the dialog closes.
		dialog.dismiss();
		// Hand the TMC file download over to native code.
		PapagoJNI.cbDownloadTMCFileHandler(papago.downloadErrorCode);
	}
}
