package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

/**
 * Listener for canceling of the quick menu dialog.
 * User touches the outside area of a dialog, it will disappear itself.
 */
class NaviDialogCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	NaviDialogCancelListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	/* User touches the outside area of quick menu will cancel(dismiss) it */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Removing dialog 101 makes the next showDialog rebuild the quick menu instead of reusing
		// this one.
		dialog.dismiss();
		naviScene.quickMenuShown = false;
		naviScene.removeDialog(101);
	}
};
