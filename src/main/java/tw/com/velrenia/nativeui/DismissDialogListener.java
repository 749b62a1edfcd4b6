/*
 * Dialog button handler that only dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final PPGBaseActivity activity;
	
	DismissDialogListener(PPGBaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
	}
}
