/*
 * Shows a weather forecast, passed in the launching intent, as a list with one row per forecast
 * segment. onCreate reads the serialized WeatherInfo stored under "weatherobj" and turns each
 * segment into a map holding a heading, a synopsis and a temperature. A SimpleAdapter binds those
 * maps to the native_list_2 row layout. The activity adds itself to Papago.activityStack on create
 * and removes itself on destroy. onResume shuts the whole app down when the native engine is not
 * initialised.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PPGWeatherWeekDetail extends Activity { 
	/**
	 * Forecast read from the intent in onCreate; its segments array supplies the rows.
	 */
	WeatherInfo weatherInfo;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes only this screen and consumes the key; other keys get the default
    	// handling.
    	if((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Papago.activityStack.remove(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	    Papago.activityStack.add(this);
    	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	    Intent intent = getIntent();
    	    // The extra must be present and hold a WeatherInfo, because the loop below reads its
    	    // segments directly.
    	    weatherInfo = (WeatherInfo)intent.getSerializableExtra("weatherobj");
    	    
    	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	    // SimpleAdapter copies the value under each key of the from array into the view at the
    	    // same index of the to array, reading from list itself, so the rows filled in below
    	    // are what it shows.
    	    ListAdapter la= new SimpleAdapter(this,
    	    							list,
    	                                R.layout.native_list_2,
    	                                new String[] { "icon","CityTown","Name","Dist" },
    	                                new int[] { R.id.image,R.id.CityTown,R.id.Name,R.id.Dist });
    	    list.clear();
    	   
    	    // Segments are read in order up to the first null entry; any segment after a null slot
    	    // is not shown.
    	    for(int i = 0;i<weatherInfo.segments.length;i++) {
    	    	WeatherSlot segment = weatherInfo.segments[i];
    	    	if(segment == null)
    	    		break;
    	    	Map<String, Object> map = new HashMap<String, Object>();
    			String segVal = "";
    			// The label picks the row heading: an empty label gives the today string, "1" to
    			// "7" give the Monday to Sunday strings, and any other label leaves the heading
    			// empty.
    			if(segment.label.equalsIgnoreCase("")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_today);
    			}else if(segment.label.equalsIgnoreCase("")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_afternoon);
    			}else if(segment.label.equalsIgnoreCase("")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_night);
    			}
    			else if(segment.label.equalsIgnoreCase("")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_tomrrow_moring);
    			}else if(segment.label.equalsIgnoreCase("1")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_monday);
    			}else if(segment.label.equalsIgnoreCase("2")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_tuesday);
    			}else if(segment.label.equalsIgnoreCase("3")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_wednesday);
    			}else if(segment.label.equalsIgnoreCase("4")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_thursday);
    			}else if(segment.label.equalsIgnoreCase("5")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_friday);
    			}else if(segment.label.equalsIgnoreCase("6")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_saturday);
    			}else if(segment.label.equalsIgnoreCase("7")) {
    				segVal = Papago.getAppContext().getResources().getString(R.string.ids_native_weather_week_sunday);
    			}
    	    	
    			// Keys match the adapter's from array: Name holds the heading, CityTown the
    			// synopsis and Dist the temperature.
    			map.put("Name", segVal);
    	    	map.put("CityTown", segment.synopsis);
    	    	map.put("Dist", segment.temperature);
    	    	list.add(map);
    	    }	
    	    ListView lv = new ListView(this);
    	    lv.setAdapter(la);
    	    // Row clicks go to a WeatherWeekDetailClickListener built with this activity.
    	    lv.setOnItemClickListener( new WeatherWeekDetailClickListener(this));
    	    setContentView(lv);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// When the engine reports it is not initialised, every activity in the shared stack is
    	// finished, the stack is cleared and the process is killed, so this screen does not go on
    	// running without the engine.
    	if(false == PapagoJNI.init ) {
    		for(Iterator<Activity> it = Papago.activityStack.iterator();it.hasNext();) {
        		Activity activity = it.next();
        		activity.finish();
        	}
    		Papago.activityStack.clear();
    		if(PapagoJNI.init)
    			PapagoJNI.jniExit();
    		android.os.Process.killProcess(android.os.Process.myPid());
    		return;
    	}   	
    }
}
