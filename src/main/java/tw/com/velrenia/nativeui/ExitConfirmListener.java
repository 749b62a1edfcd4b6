/*
 * Dialog button handler that posts an empty message with what 0 to the menu's handler; ExitHandler
 * treats 0 as shutdown.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    
	final MainMenu menu;
	ExitConfirmListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.handler.sendEmptyMessage(0);
	}

}
