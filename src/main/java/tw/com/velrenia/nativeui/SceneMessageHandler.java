package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

/**
 * Turns message codes into delayed scene tasks; codes other than 0 and 1 are ignored.
 */
class SceneMessageHandler extends Handler {
    final PPGQPScene_EN outer;

    SceneMessageHandler(PPGQPScene_EN scene) {
        this.outer = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Code 1 runs dismissTask after 10 ms.
                outer._popHandler.postDelayed(outer.dismissTask, 10L);
                break;
            case 0:
                // Code 0 queues refreshTask with no delay, behind messages already waiting.
                outer._popHandler.postDelayed(outer.refreshTask, 0L);
                break;
        }
    }
}
