package tw.com.velrenia.nativeui;

/**
 * Check materials for navigation update every 150ms.
 */
class NaviUpdateRunnable implements Runnable {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	NaviUpdateRunnable(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void run() {
		// Check if the NaviScene is still alive
		if (naviScene.isVisible) {
			naviScene.checkOverdue();

			// Info and popups are refreshed only when updateRoutingProgress returns false.
			if (naviScene.updateRoutingProgress() == false) {
				naviScene.updateNaviInfo();
				naviScene.updateSpeedCamera();

				naviScene.updatePopupWindows();
			}

			// Reposting itself keeps a 150 ms loop only while the scene is visible.
			naviScene.uiHandler.postDelayed(this, 150);
		} else {
			// Scene is down... stop the updates
			naviScene.uiHandler.removeCallbacksAndMessages(null); 
		}
	}
};
