/*
 * Opens the system location source settings screen, then dismisses the dialog and discards managed
 * dialog 102.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	LocationSettingsClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent GPSSettingsIntent = new Intent();
		GPSSettingsIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The settings screen is launched with the scene as context, before the dialog is
		// dismissed.
		naviScene.startActivity(GPSSettingsIntent);
		dialog.dismiss();
		naviScene.removeDialog(102);
	}
};
