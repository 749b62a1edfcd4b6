/*
 * Copies the model's Papago and message into the preference activity, then shows confirm dialog 3.
 * Both fields are assigned before showDialog(3), so they are in place when the dialog appears.
 */
package com.ixretix.M11VietMap;

class ShowConfirmDialogRunnable implements Runnable {
	ShowConfirmDialogRunnable(IMapPreferenceActivity activity, ImapUpdateModel model) {
		this.activity = activity;
		this.model = model;
	}
	
	final IMapPreferenceActivity activity;

	private final ImapUpdateModel model;
	
	@Override
	public void run() {
		assert(model.getState() == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
		activity.papago = model.getPapago();
		activity.alertMessage = model.getMessage();
		// confirm update dialog
		activity.showDialog(3);
	}


}
