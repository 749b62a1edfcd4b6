/*
 * Handles a dialog button press as a confirmation: it tells the native side through PapagoJNI,
 * clears Papago.pendingDialogFlag, then dismisses the dialog.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

class SysDialogOkListener implements DialogInterface.OnClickListener
{
	final Papago papago;
	SysDialogOkListener(Papago papago)
	{
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		PapagoJNI.cbSysDialogOK();
		Papago.pendingDialogFlag = 0;
		dialog.dismiss();
    }
}
