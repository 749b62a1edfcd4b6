/*
 * Forwards each click on the view to the native rotate-right map command, passing no arguments and
 * reading no state.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class RotateRightClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	RotateRightClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		PapagoJNI.Jni_NaviMapRotateRight();
	}
};
