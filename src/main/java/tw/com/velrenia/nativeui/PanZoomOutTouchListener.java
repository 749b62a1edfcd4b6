/*
 * Touch handler on the pan zoom-out button. It writes 4 into NaviScene.panMode on press and 0 on
 * release, sharing that field with the zoom-in listener.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

class PanZoomOutTouchListener implements View.OnTouchListener {
	final NaviScene scene;

	PanZoomOutTouchListener(NaviScene scene) {
		this.scene = scene;
	}
	
	@Override 
   	public boolean onTouch(View v, MotionEvent event) {
       	// Same as PanZoomInTouchListener but uses panMode 4 while pressed; the event stays
       	// unconsumed.
       	if(event.getAction() == MotionEvent.ACTION_DOWN) {
       		// MOVE and CANCEL write nothing, so panMode keeps this value until an UP arrives.
       		scene.panMode = 4;
       	} else if(event.getAction() == MotionEvent.ACTION_UP) {
       		scene.panMode = 0;
       	}
       	return false;
   	}
}
