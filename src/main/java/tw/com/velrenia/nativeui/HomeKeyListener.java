/*
 * Handles the home, recent-apps and lock key callbacks the same way: each one logs its event and
 * dismisses the scene's pan window.
 */
package tw.com.velrenia.nativeui;

import tw.com.velrenia.util.DebugLog;

/**
 * Class to listen Android system key events.
 */
class HomeKeyListener implements SystemKeyListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	HomeKeyListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onHomeKey() {
		DebugLog.info(naviScene.logTag, "onHomePressed");
		// Dismissal goes through the scene's own method rather than touching panWindow directly.
		naviScene.dismissPanWindow();
	}

	@Override
	public void onRecentApps() {
		DebugLog.info(naviScene.logTag, "onHomeLongPressed");
		naviScene.dismissPanWindow();
	}

	@Override
	public void onLock() {
		DebugLog.info(naviScene.logTag, "onPowerPressed");
		naviScene.dismissPanWindow();
	}
};
