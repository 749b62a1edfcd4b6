/*
 * Shows the name of the first account of type com.goyourlife.wsfms as the summary of the
 * activity's GoLife account preference.
 */
package com.ixretix.M11VietMap;

import android.accounts.Account;

class AccountSummaryRunnable implements Runnable {
	
	AccountSummaryRunnable(AuthTokenCallback callback) {
		this.callback = callback;
	}
	
	final AuthTokenCallback callback;

	@Override
	public void run() {
		Account[] accounts = callback.activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
		callback.activity.goLifeAccountPref.setSummary(accounts[0].name);
	}
}
