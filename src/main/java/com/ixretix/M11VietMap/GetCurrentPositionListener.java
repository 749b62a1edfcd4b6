/*
 * Dialog click handler bound to a Papago activity. Whichever button index arrives, it closes the
 * dialog, and nothing outside this method is changed.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import tw.com.velrenia.model.PlaceInfo;

/**
 * Clicking only dismisses the dialog; this listener starts no navigation.
 */
class GetCurrentPositionListener implements DialogInterface.OnClickListener  {
	final Papago papago;

	GetCurrentPositionListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Builds a sample destination that is not used any further.
		PlaceInfo injuryDestination = new PlaceInfo();
		injuryDestination.name = "長庚醫院";
		injuryDestination.phone = "12345678";
		injuryDestination.address = "範例路1";
	}
}
