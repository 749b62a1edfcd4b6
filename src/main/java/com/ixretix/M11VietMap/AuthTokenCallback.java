/*
 * Handles the result of an account-manager auth token request for the preference activity. If the
 * result carries an intent, that intent is started so the user can sign in. Otherwise the token is
 * stored in the activity's authToken and the account summary is set on the UI thread.
 */
package com.ixretix.M11VietMap;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import tw.com.velrenia.util.DebugLog;

class AuthTokenCallback implements AccountManagerCallback {
	AuthTokenCallback(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;

	@Override
	public void run(AccountManagerFuture future) {
		try {
			Bundle bnd = (Bundle) future.getResult();
			Intent intent = (Intent) bnd.get("intent");
			if (intent != null) {
				// let the user enter the account credentials
				activity.startActivity(intent);
			} else {
				// The token goes into authToken, which the refresh button later
				// invalidates.
				activity.authToken = bnd.getString("authtoken");
				DebugLog.debug("IMapPreferenceActivity", "GoLifeGetAuthTokenCallback() - token received");
				activity.runOnUiThread(new AccountSummaryRunnable(this));
			}
		} catch (Exception $e) {
			// Any failure, including a cancelled or failed request, is only logged.
			DebugLog.debug("IMapPreferenceActivity", "GoLifeGetAuthTokenCallback() - " + $e);
		}
	}

}
