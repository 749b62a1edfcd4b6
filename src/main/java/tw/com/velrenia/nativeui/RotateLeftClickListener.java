/*
 * Forwards each click on the view to the native rotate-left map command, passing no arguments and
 * reading no state.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class RotateLeftClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	RotateLeftClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		PapagoJNI.Jni_NaviMapRotateLeft();
	}
};
