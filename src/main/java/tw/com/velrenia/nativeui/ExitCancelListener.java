/*
 * Dialog button handler that dismisses the clicked dialog and does nothing else.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {

	final MainMenu menu;
	ExitCancelListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
