/*
 * Dialog button handler that sends the user to the device home screen as a new task, then
 * dismisses the dialog.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;

class GoHomeListener implements DialogInterface.OnClickListener {
    
	final MainMenu menu;
	GoHomeListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		

		Intent intent = new Intent(Intent.ACTION_MAIN);
		// setFlags replaces any earlier flags with NEW_TASK; SINGLE_TOP is then added.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		menu.startActivity(intent);

		dialog.dismiss();
	}

}
