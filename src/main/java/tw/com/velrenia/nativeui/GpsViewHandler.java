/*
 * Holds the GPS view it was made for in outer, which handleMessage never reads.
 */
package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

/**
 * Takes no action for any message.
 */
class GpsViewHandler extends Handler {
    final GPSView outer;

    GpsViewHandler(GPSView view) {
        this.outer = view;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
