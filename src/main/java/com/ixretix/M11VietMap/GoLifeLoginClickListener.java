/*
 * Preference click handler for the GoLife account entry. When an account of type
 * com.goyourlife.wsfms exists, it requests an auth token for the first one and lets
 * AuthTokenCallback handle the result. With no such account, it asks the activity to add one.
 */
package com.ixretix.M11VietMap;

import android.accounts.Account;
import android.preference.Preference;

import tw.com.velrenia.util.DebugLog;

class GoLifeLoginClickListener implements Preference.OnPreferenceClickListener {
	
	GoLifeLoginClickListener(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceClick(Preference preference) {
		DebugLog.debug("IMapPreferenceActivity", "_prefIMapUpdateGoLifeAccountOnClickListener");
		Account[] accounts = activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
		if (accounts.length > 0) {
			// A null handler makes the callback run on the main thread.
			activity.accountManager.getAuthToken(
					accounts[0]
					, ""	// _authTokenType
					, false  // notifyAuthFailure
					, new AuthTokenCallback(activity)
					, null
			);
		} else {
			activity.addAccount();
		}
		return true;
	}

}
