/*
 * Dialog button that relaunches street view at the coordinates stored in Papago's static fields,
 * passing false as the third argument. Whichever button index arrives, the dialog is closed
 * afterwards.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class OpenStreetViewListener implements DialogInterface.OnClickListener {
	
	OpenStreetViewListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Reopens street view at the stored coordinates before the dialog is dismissed.
        papago.openStreetView(Papago.streetViewLat, Papago.streetViewLon, false);
        dialog.dismiss();
	}

}
