/*
 * Click handler that forwards a zoom-out request to the native navigation engine through
 * PapagoJNI.
 */
package tw.com.velrenia.nativeui;

import android.view.View;

import com.pelnevan.PapagoJNI;

class NaviZoomOutClickListener implements View.OnClickListener {
	final NaviScene scene;

	NaviZoomOutClickListener(NaviScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onClick(View view) {
		PapagoJNI.Jni_NaviZoomOut();
	}
}
