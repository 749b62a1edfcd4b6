/*
 * Routes messages by their what code to the scene's update methods for routing progress,
 * navigation info, speed cameras and popups. Code 5 reports a missing bitmap buffer. Code 4 and
 * any other unlisted code reach default and do nothing.
 */
package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelnevan.X8VN.R;
import tw.com.velrenia.util.DebugLog;

/**
 * Handler of events from native UI. We should call update functions here.
 */
class NaviMapMessageHandler extends Handler {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	NaviMapMessageHandler(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0: {
			naviScene.updateRoutingProgress();
			break;
		}
		case 1: {
			naviScene.updateNaviInfo();
			break;
		}
		case 2: {
			naviScene.updateSpeedCamera();
			break;
		}
		case 3: {
			naviScene.updatePopupWindows();
			break;
		}
		case 5: {
			// for bmp_buffer=null;
			DebugLog.debug(naviScene.logTag, "Error!!!bmp_buffer=null");
			// The toast uses the application context, so it does not depend on the scene's window.
			Toast.makeText(naviScene.getApplicationContext()
					, naviScene.getResources().getString(R.string.ids_native_msg_err_bmpbuffer_null)
					, Toast.LENGTH_LONG).show();

			// After the error toast, an empty message 0 is passed on to the overdue handler.
			naviScene.overdueHandler.sendEmptyMessage(0);

			break;
		}
		default:
			break;
		}
	}
};
