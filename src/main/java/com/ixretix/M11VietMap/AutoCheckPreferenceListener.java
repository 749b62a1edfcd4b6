/*
 * Watches shared preference changes. When the iMap update auto-check preference is switched on
 * while the static update state is RUNNING, it asks Papago's UI handler to start an update check.
 */
package com.ixretix.M11VietMap;

import android.content.SharedPreferences;

import com.pelnevan.X8VN.R;

import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.util.DebugLog;

class AutoCheckPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	AutoCheckPreferenceListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		DebugLog.debug("PAPAGO!Life", "onSharedPreferenceChanged() - key = " + key);
		String prefIMapUpdateAutoCheckKey = papago.getResources().getString(R.string.prefIMapUpdateAutoCheckKey);
		// auto check was just turned on while the update machine is idle
		if (key.equals(prefIMapUpdateAutoCheckKey)
				&& sharedPreferences.getBoolean(prefIMapUpdateAutoCheckKey, false)
				&& Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING) {
			// The trigger is posted 500 ms later, as an empty message whose what value is the
			// ordinal of TRIGGER_IMAP_UPDATE_IND.
			papago.uiHandler.sendEmptyMessageDelayed(ImapMessageType.TRIGGER_IMAP_UPDATE_IND.ordinal(), 500);
		}
	}

}
