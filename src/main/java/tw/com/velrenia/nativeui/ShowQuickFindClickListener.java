/*
 * Click handler that asks NaviScene to show its managed dialog 104; the clicked view is ignored.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

class ShowQuickFindClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * The scene that owns dialog 104 and its quickFindShown flag.
	 */
	ShowQuickFindClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	/* Show the "Quick Find" dialog */
	@Override
	public void onClick(View v) {
		// Id 104 is the dialog whose click and cancel listeners clear quickFindShown.
		naviScene.showDialog(104);
	}

};
