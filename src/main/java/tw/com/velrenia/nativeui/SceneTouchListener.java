/*
 * Forwards every touch on its view to the scene's handleTouch, whose return value decides whether
 * the event is consumed.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

class SceneTouchListener implements View.OnTouchListener {
    final PPGQPScene_EN outer;

    SceneTouchListener(PPGQPScene_EN scene) {
        this.outer = scene;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return outer.handleTouch(event);
    }
}
