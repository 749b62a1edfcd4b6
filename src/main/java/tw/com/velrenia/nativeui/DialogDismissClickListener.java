/*
 * Dismisses the clicked dialog, then discards the scene's managed dialog 102.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	DialogDismissClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// removeDialog drops the cached instance, so showing id 102 again rebuilds it through
		// onCreateDialog.
		naviScene.removeDialog(102);
	}
};
