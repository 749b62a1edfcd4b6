/*
 * Closes out the download progress UI of the preference activity. If the progress dialog is
 * showing, it removes dialog 1 and clears the activity's reference. Otherwise, if the model is in
 * RUNNING, it shows a long success toast.
 */
package com.ixretix.M11VietMap;

import android.widget.Toast;

import com.pelnevan.X8VN.R;

import tw.com.velrenia.util.DebugLog;

class CompletionToastRunnable implements Runnable {
	CompletionToastRunnable(IMapPreferenceActivity activity, ImapUpdateModel model) {
		this.activity = activity;
		this.model = model;
	}
	
	final IMapPreferenceActivity activity;
	
	private final ImapUpdateModel model;

	@Override
	public void run() {
        // Only one branch runs per call, so a call that removes the dialog shows no toast.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        	DebugLog.debug("IMapPreferenceActivity", "remove dialog, state = " + model.getState());
            // download progress dialog
            activity.removeDialog(1);
            // forget the progress dialog
            activity.progressDialog = null;
        } else if (model.getState() == ImapUpdateState.RUNNING) {
        	DebugLog.debug("IMapPreferenceActivity", "state = " + model.getState());
        	Toast.makeText(activity.getBaseContext(), R.string.toastIMapUpdateCompleteSuccess, Toast.LENGTH_LONG).show();
        }
	}

}
