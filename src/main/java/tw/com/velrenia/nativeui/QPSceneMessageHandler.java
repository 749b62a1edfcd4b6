/*
 * Turns message codes into tasks on the scene's handler: what 0 posts the refresh runnable at
 * once, what 1 the dismiss runnable after 10 ms; other codes are ignored.
 */
package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

class QPSceneMessageHandler extends Handler {
    final PPGQPScene owner;

    QPSceneMessageHandler(PPGQPScene dialog) {
        this.owner = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.messageHandler.postDelayed(owner.refreshRunnable, 0L);
                break;
            case 1:
                owner.messageHandler.postDelayed(owner.dismissRunnable, 10L);
                break;
        }
    }
}
