/*
 * Cancel handler for the quick-find dialog. A back press, or a touch outside when the dialog
 * allows it, dismisses the dialog and sets NaviScene.quickFindShown to false.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class QuickFindCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * The scene whose quickFindShown flag is cleared.
	 */
	QuickFindCancelListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// Only dismisses; dialog 104 is not removed here, unlike the click path.
		naviScene.quickFindShown = false;
	}
};
