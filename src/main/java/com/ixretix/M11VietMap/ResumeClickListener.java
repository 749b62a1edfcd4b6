/*
 * Dialog button handler that sends Papago's UI handler the message whose what value is the ordinal
 * of IMAP_PREFERENCE_ACTIVITY_USER_RESUME, then dismisses the dialog.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import tw.com.velrenia.imap.ImapMessageType;

class ResumeClickListener implements DialogInterface.OnClickListener {

	ResumeClickListener(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        activity.papago.getUiHandler().sendEmptyMessage(ImapMessageType.IMAP_PREFERENCE_ACTIVITY_USER_RESUME.ordinal());
        dialog.dismiss();
	}

}
