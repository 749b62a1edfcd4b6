/*
 * Dismisses the preference activity's progress dialog if it exists and is showing. When assertions
 * are enabled, it first checks that the model is in the download/extract state.
 */
package com.ixretix.M11VietMap;

class DismissProgressRunnable implements Runnable {
	DismissProgressRunnable(IMapPreferenceActivity activity, ImapUpdateModel model) {
		this.activity = activity;
		this.model = model;
	}
	
	final IMapPreferenceActivity activity;
	
	private final ImapUpdateModel model;

	@Override
	public void run() {
		assert(model.getState() == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

}
