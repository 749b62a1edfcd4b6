/*
 * Turns a click on its view into a request to the held NaviScene to show dialog 101; nothing from
 * the clicked view is used.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class ShowQuickMenuClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	ShowQuickMenuClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		// Dialog 101 is the one the menu listeners dismiss and remove.
		naviScene.showDialog(101);
	}
};
