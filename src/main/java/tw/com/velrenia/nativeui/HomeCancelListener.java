/*
 * Dialog button handler that dismisses the clicked dialog and nothing more.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class HomeCancelListener implements DialogInterface.OnClickListener {

	final MainMenu menu;
	HomeCancelListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
