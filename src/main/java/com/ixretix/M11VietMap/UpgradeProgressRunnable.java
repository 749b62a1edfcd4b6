/*
 * Sets the preference activity's progressMessage to the upgrade-progress string and its
 * progressStyle to a spinner, then shows its dialog 1; both fields are assigned before showDialog
 * is called.
 */
package com.ixretix.M11VietMap;

import android.app.ProgressDialog;

import com.pelnevan.X8VN.R;

class UpgradeProgressRunnable implements Runnable {
	final IMapPreferenceActivity prefActivity;

	UpgradeProgressRunnable(final IMapPreferenceActivity prefActivity) {
		this.prefActivity = prefActivity;
	}

	@Override
	public void run() {
		prefActivity.progressMessage = prefActivity.getResources().getString(R.string.iMapUpdateDialogMessageUpgradeProgress);
		prefActivity.progressStyle = ProgressDialog.STYLE_SPINNER;
		prefActivity.showDialog(1);
	}
}
