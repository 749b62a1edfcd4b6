/*
 * Handles the home key, the recent-apps key and screen lock the same way: each logs the event and
 * calls Papago's suspendTracking.
 */
package com.ixretix.M11VietMap;

import tw.com.velrenia.nativeui.SystemKeyListener;
import tw.com.velrenia.util.DebugLog;

class HomeKeyListener implements SystemKeyListener {
	
	HomeKeyListener(Papago p) {
		papago = p;
	}
	
	final Papago papago;

	@Override
	public void onHomeKey() {
		DebugLog.info("PAPAGO!Life", "onHomePressed");
		papago.suspendTracking();
	}

	@Override
	public void onRecentApps() {
		DebugLog.info("PAPAGO!Life", "onHomeLongPressed");
		papago.suspendTracking();
	}

	@Override
	public void onLock() {
		DebugLog.info("PAPAGO!Life", "onPowerPressed");
		papago.suspendTracking();
	}
}
