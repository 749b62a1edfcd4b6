/*
 * Hosts seven tabs, each running its own activity through an intent: parking by position and by
 * area, today's and the week's weather, road condition, highway road condition and highway CCTV.
 * It also holds the shared live-information base address and the helper that rewrites URLs to it,
 * which the tab activities use. Like the other screens, it registers itself in
 * Papago.activityStack and shuts the app down on resume when the native layer is not initialised.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.List;

public class PPGTabWeather extends TabActivity implements		
												TabHost.OnTabChangeListener
{
	// Base address (http://host:port) that the live-information URLs use in place of the hosts
	// written in them; null keeps the written hosts. Set by the system property "liveinfo.base".
	public static String liveInfoBase = System.getProperty("liveinfo.base");

	public static String liveInfoUrl(String url) {
		return liveInfoBase == null ? url : url.replaceFirst("^http://[^/]+", liveInfoBase);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// add activity to activityStack
		Papago.activityStack.add(this);
		
		//Set always on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getResources();
		// Tabs appear in the order added, and their tags are what onTabChanged receives; tab 0,
		// parking by position, is shown first.
		TabHost tabHost = getTabHost();
		Intent intent;
		
		//Add Parking Service XY
		intent = new Intent().setClass(this, PPGParkingInfoXY.class);
		String label = getResources().getString(R.string.ids_native_parkinginfo_by_xy);
		tabHost.addTab(tabHost.newTabSpec("parkinfoxy").setIndicator(label).setContent(intent));
		
		//Add Parking Service Area
		label = getResources().getString(R.string.ids_native_parkinginfo_by_citytown);
		intent = new Intent().setClass(this, PPGParkingInfoArea.class);
		tabHost.addTab(tabHost.newTabSpec("parkinfoarea").setIndicator(label).setContent(intent));
		
		// Add today's weather to tab
		label = getResources().getString(R.string.ids_native_weather_type_today);
		intent = new Intent().setClass(this, PPGRealInfoWeather.class);
		tabHost.addTab(tabHost.newTabSpec("weatherinfo").setIndicator(label).setContent(intent));
		
		// Create a new weeks weather tab
		label = getResources().getString(R.string.ids_native_weather_type_weeks);
		intent = new Intent().setClass(this, PPGWeatherWeek.class);
		tabHost.addTab(tabHost.newTabSpec("weatherweek").setIndicator(label).setContent(intent));
		
		// Road Condition
		label = getResources().getString(R.string.ids_native_roadcondition);
		intent = new Intent().setClass(this, PPGRoadCondition.class);
		tabHost.addTab(tabHost.newTabSpec("roadCondition").setIndicator(label).setContent(intent));
		
		// HighWay Road Condition
		label = getResources().getString(R.string.ids_native_highway_roadcondition);
		intent = new Intent().setClass(this, PPGHighWayRoadCondition.class);
		tabHost.addTab(tabHost.newTabSpec("hwroadCondition").setIndicator(label).setContent(intent));
		
		// HighWay CCTV
		label = getResources().getString(R.string.ids_native_highway_cctv);
		intent = new Intent().setClass(this, PPGCCTVList.class);
		tabHost.addTab(tabHost.newTabSpec("CCTVList").setIndicator(label).setContent(intent));
		
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        // If the native layer is not initialised, every tracked activity is finished, the stack is
        // cleared and the process is killed.
        if(PapagoJNI.init == false) {
			// leave the activities in the activityStack
			for (Activity a : (List<Activity>) Papago.activityStack) {
				a.finish();
			}
			Papago.activityStack.clear();
			
			if(PapagoJNI.init)
				PapagoJNI.jniExit();
			
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
	   }
   }
	
	/**
	 * Back finishes the container, and the key is still passed on to default handling, whose
	 * result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	 @Override
     public void onDestroy() {
		 super.onDestroy();
		 Papago.activityStack.remove(this);
     }
	
	public void onTabChanged(String tabId) {
		if("roadCondition".equals(tabId))
		{
			
		}
		else if("weatherinfo".equals(tabId))
		{
			
		}
	}
}
