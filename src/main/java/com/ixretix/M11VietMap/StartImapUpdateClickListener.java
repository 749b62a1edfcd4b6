/*
 * Confirms the iMap update. After dismissing the dialog, it starts the download in Papago and
 * moves the update model into RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING. Only then does it send the
 * matching enter event, so observers already see the new state.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class StartImapUpdateClickListener implements DialogInterface.OnClickListener {
	StartImapUpdateClickListener(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
		activity.papago.startMapUpdateDownload();
		ImapUpdateModel model = activity.papago.getUpdateObservable();
		model.setState(ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
		model.sendEvent(ImapUpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
	}

}
