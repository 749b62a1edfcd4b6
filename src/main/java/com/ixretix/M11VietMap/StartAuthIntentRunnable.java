/*
 * Blocks on an account-manager result, takes the intent stored under the key intent, and starts it
 * for a result with request code 1. Any failure while waiting or starting is only logged.
 */
package com.ixretix.M11VietMap;

import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import tw.com.velrenia.util.DebugLog;

class StartAuthIntentRunnable implements Runnable {
	StartAuthIntentRunnable(IMapPreferenceActivity activity, AccountManagerFuture future) {
		this.activity = activity;
		this.future = future;
	}
	
	final IMapPreferenceActivity activity;
	
	private final AccountManagerFuture future;

	@Override
	public void run() {
		try {
			Bundle bnd = (Bundle) future.getResult();
			Intent intent = (Intent) bnd.get("intent");
			DebugLog.debug("GoLifeGetAuthTokenClicked", "startActivity()");
			activity.startActivityForResult(intent, 1);
		} catch (Exception $e) {
			DebugLog.debug("IMapPreferenceActivity", "onPreferenceClick() - Thread.run() - " + $e);
		}
	}

}
