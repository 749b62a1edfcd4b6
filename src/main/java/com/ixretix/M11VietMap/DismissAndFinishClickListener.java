/*
 * Dialog button handler that dismisses the dialog and then finishes the preference activity,
 * closing that screen too.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class DismissAndFinishClickListener implements DialogInterface.OnClickListener {
	
	DismissAndFinishClickListener(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
