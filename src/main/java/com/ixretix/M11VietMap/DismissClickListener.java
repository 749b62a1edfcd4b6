/*
 * Dialog button handler that only dismisses the dialog and leaves the preference activity open.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	DismissClickListener(IMapPreferenceActivity activity) {
		this.activity = activity;
	}
	
	final IMapPreferenceActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
