package com.ixretix.M11VietMap;

import android.accounts.Account;
import android.view.View;

class GoLifeRefreshClickListener implements View.OnClickListener {
	GoLifeRefreshClickListener(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// authToken holds the last token, so invalidating it forces getAuthToken to fetch
		// a new one.
		activity.accountManager.invalidateAuthToken("com.goyourlife.wsfms", activity.authToken);
		Account[] accounts = activity.accountManager.getAccountsByType("com.goyourlife.wsfms");
		activity.accountManager.getAuthToken(
				accounts[0]
				, ""	// _authTokenType
				, false	// notifyAuthFailure
				, new AuthTokenCallback(activity)
				, null
		);
	}

}
