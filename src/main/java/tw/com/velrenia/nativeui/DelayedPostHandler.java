package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that posts the pending task after a delay of 3 seconds.
 */
class DelayedPostHandler extends Handler {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	DelayedPostHandler(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Post the pending task with a delay
		case 0: {
			// Each message 0 adds another post of pendingTask; earlier posts are not removed here.
			naviScene.overdueHandler.postDelayed(naviScene.pendingTask, 3000);
			break;
		}
		default:
			break;
		}
	}
};
