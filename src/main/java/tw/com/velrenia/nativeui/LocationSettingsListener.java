/*
 * Dialog button that opens the system location source settings screen from the activity, then
 * dismisses the dialog.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
	final PPGBaseActivity activity;
	
	LocationSettingsListener(PPGBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		Intent intent = new Intent();
		// ACTION_LOCATION_SOURCE_SETTINGS is the standard settings screen for turning location
		// providers on.
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
