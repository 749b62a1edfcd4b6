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
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// add activity to activityStack
		Papago.activityStack.add(this);
		
		//Set always on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getResources();
		TabHost tabHost = getTabHost();
		Intent intent;
		
		//Add Parking Service XY
		intent = new Intent().setClass(this, PPGParkingInfoXY.class);
		getResources().getString(R.string.ids_native_parkinginfo_by_xy);
		tabHost.addTab(tabHost.newTabSpec("parkinfoxy").setContent(intent));
		
		//Add Parking Service Area
		getResources().getString(R.string.ids_native_parkinginfo_by_citytown);
		intent = new Intent().setClass(this, PPGParkingInfoArea.class);
		tabHost.addTab(tabHost.newTabSpec("parkinfoarea").setContent(intent));
		
		// Add today's weather to tab
		getResources().getString(R.string.ids_native_weather_type_today);
		intent = new Intent().setClass(this, PPGRealInfoWeather.class);
		tabHost.addTab(tabHost.newTabSpec("weatherinfo").setContent(intent));
		
		// Create a new weeks weather tab
		getResources().getString(R.string.ids_native_weather_type_weeks);
		intent = new Intent().setClass(this, PPGWeatherWeek.class);
		tabHost.addTab(tabHost.newTabSpec("weatherweek").setContent(intent));
		
		// Road Condition
		getResources().getString(R.string.ids_native_roadcondition);
		intent = new Intent().setClass(this, PPGRoadCondition.class);
		tabHost.addTab(tabHost.newTabSpec("roadCondition").setContent(intent));
		
		// HighWay Road Condition
		getResources().getString(R.string.ids_native_highway_roadcondition);
		intent = new Intent().setClass(this, PPGHighWayRoadCondition.class);
		tabHost.addTab(tabHost.newTabSpec("hwroadCondition").setContent(intent));
		
		// HighWay CCTV
		getResources().getString(R.string.ids_native_highway_cctv);
		intent = new Intent().setClass(this, PPGCCTVList.class);
		tabHost.addTab(tabHost.newTabSpec("CCTVList").setContent(intent));
		
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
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
