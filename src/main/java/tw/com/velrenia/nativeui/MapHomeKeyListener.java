/*
 * System key listener for MapView. Each of the three callbacks logs its own event under the map
 * view's log tag and then calls exit, so the map closes whichever key caused it.
 */
package tw.com.velrenia.nativeui;

import tw.com.velrenia.util.DebugLog;

/**
 * Home, recent apps and screen lock all close the map view in the same way.
 */
class MapHomeKeyListener implements SystemKeyListener
{
	/**
	 * Supplies both the log tag and the exit call.
	 */
	final MapView mapView;

	MapHomeKeyListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public void onHomeKey()
	{
		//Home key pressed
		DebugLog.info(mapView.logTag, "onHomePressed");
		mapView.exit();
	}

	@Override
	public void onRecentApps()
	{
		//Home key pressed and hold
		DebugLog.info(mapView.logTag, "onHomeLongPressed");
		mapView.exit();
	}

	@Override
	public void onLock()
	{
		//Power key pressed
		DebugLog.info(mapView.logTag, "onPowerPressed");
		mapView.exit();
	}
}
