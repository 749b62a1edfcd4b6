/*
 * Runs when a map dialog is cancelled. It clears the map lock that the long press sets, then
 * closes the dialog.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final MapView mapView;

	DialogCancelListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		mapView.isLocked = false;
		dialog.dismiss();
	}
}
