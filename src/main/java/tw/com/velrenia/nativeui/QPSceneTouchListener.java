/*
 * Forwards every touch on the view to the scene's handleTouch, whose return value tells Android
 * whether the event was consumed.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

class QPSceneTouchListener implements View.OnTouchListener {
    final PPGQPScene owner;

    QPSceneTouchListener(PPGQPScene dialog) {
        this.owner = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return owner.handleTouch(event);
    }
}
