/*
 * Android Handler tied to a GPSView. Messages sent to it have no effect, while Runnables posted
 * through it still run on its looper.
 */
package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

/**
 * Holds the GPSView it was built for and ignores every message.
 */
class InflatedGpsViewHandler extends Handler {

	/**
	 * Kept for the handler's lifetime; handleMessage never reads it.
	 */
	final GPSView view;
	
	/** Constructor
	 */
	InflatedGpsViewHandler(GPSView view) {
		this.view = view;
	}
	
	/*
	 * Messages are not acted on
	 */
	@Override
	public void handleMessage(Message msg) {
	}

}
