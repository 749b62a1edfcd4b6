/*
 * Dialog button handler that dismisses the dialog, then passes the PlaceInfo captured at
 * construction to the native PapagoJNI.iPoiP2pNewDest call.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;
import tw.com.velrenia.model.PlaceInfo;

class PoiNavigateListener implements DialogInterface.OnClickListener  {
	final Papago papago;
	private final PlaceInfo destination;

	PoiNavigateListener(final Papago papago, PlaceInfo destination) {
		this.papago = papago;
		this.destination = destination;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		PapagoJNI.iPoiP2pNewDest(destination);
	}
}
