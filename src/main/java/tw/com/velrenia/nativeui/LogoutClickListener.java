/*
 * Click handler for MainMenu: any click asks the menu to show dialog 102, and nothing else
 * happens.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    
	/**
	 * The menu that owns dialog 102.
	 */
	final MainMenu menu;
	LogoutClickListener(MainMenu a) {
		menu = a;
	}
	
	@Override
	public void onClick(View v) {

		// Dialog id 102 is built by MainMenu's dialog callbacks.
		menu.showDialog(102);


	}

}
