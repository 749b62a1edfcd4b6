/*
 * Pushes the model's progress into the preference activity's download dialog. If the dialog is
 * showing, it only sets the progress value. Otherwise it builds the message for the current stage,
 * stores the maximum and the horizontal style on the activity, and then shows dialog 1.
 */
package com.ixretix.M11VietMap;

import android.app.ProgressDialog;
import android.content.res.Resources;

import com.pelnevan.X8VN.R;

import tw.com.velrenia.imap.ImapStage;

class ProgressUpdateRunnable implements Runnable {
	ProgressUpdateRunnable(IMapPreferenceActivity activity, ImapUpdateModel model) {
		this.activity = activity;
		this.model = model;
	}

	final IMapPreferenceActivity activity;
	
	private final ImapUpdateModel model;
	
	@Override
	public void run() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.setProgress(model.getProgress());
		} else {
			ImapStage stage = model.getStage();
			Resources resources = activity.getResources();
			if (stage == ImapStage.UPDATE_DOWNLOADING) {
				// The message is the prefix and postfix, then a blank line made of two line
				// separators, then the stage text. The two branches differ only in that last part.
				activity.progressMessage =
						resources.getString(R.string.iMapDownloadProgressMessagePrefix)
						+ resources.getString(R.string.iMapDownloadProgressMessagePostfix)
						+ Papago.lineSeparator + Papago.lineSeparator
						+ resources.getString(R.string.iMapDownloadProgressDownloading)
				;
			} else if (stage == ImapStage.UPDATE_EXTRACTING) {
				activity.progressMessage =
						resources.getString(R.string.iMapDownloadProgressMessagePrefix)
						+ resources.getString(R.string.iMapDownloadProgressMessagePostfix)
						+ Papago.lineSeparator + Papago.lineSeparator
						+ resources.getString(R.string.iMapDownloadProgressExtracting)
				;
			} else {
				// With assertions off, any other stage keeps the previous progressMessage.
				assert(false);
			}
			activity.progressMax = model.getMax();
			activity.progressStyle = ProgressDialog.STYLE_HORIZONTAL;
			// download progress dialog
			activity.showDialog(1);
		}
	}

}
