/*
 * Shuts the app down. It cancels the pending task, finishes every activity on the shared stack and
 * the native bridge's activity, clears two static bitmap fields, then kills the process.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.os.Process;

import com.pelnevan.PapagoJNI;
import com.ixretix.M11VietMap.Papago;
import tw.com.velrenia.util.DebugLog;

import java.util.Iterator;

class ExitAppRunnable implements Runnable {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	ExitAppRunnable(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void run() {
		// Cancelling first stops the pending task from firing during shutdown.
		naviScene.overdueHandler.removeCallbacks(naviScene.pendingTask);

		Activity Activity_EveryActivity;
		Iterator<Activity> iActivity = Papago.activityStack.iterator();

		while (iActivity.hasNext()) {
			Activity_EveryActivity = iActivity.next();
			Activity_EveryActivity.finish();

		}
		// The stack is cleared only after the loop, so it is not changed while being iterated.
		Papago.activityStack.clear();

		PapagoJNI.mActivity.finish();
		if (PapagoJNI.ShareBitmapView != null) {
			PapagoJNI.ShareBitmapView = null;
		}
		if (PapagoJNI.bmp_buffer != null) {
			PapagoJNI.bmp_buffer = null;
		}
		DebugLog.debug(naviScene.logTag, "JustDoIt!!");
		// Killing the process ends the app at once, so nothing after this call runs.
		Process.killProcess(Process.myPid());

	}
};
