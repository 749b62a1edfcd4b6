/*
 * Shows the items of the current route result in a list and opens an options menu as soon as the
 * window appears. onCreate asks the native layer for the route result, then turns each entry of
 * PapagoJNI.FindResultItems into an icon, name, display name and distance row.
 * onPrepareOptionsMenu rebuilds four route actions every time the menu opens.
 * onOptionsItemSelected carries them out: simulation, route options, ending navigation or picking
 * a start point. Unlike the other screens, onResume does no native-state check.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGRouteResultList extends PPGBaseActivity
{
	/**
	 * Owned by the adapter; rows added after the adapter is constructed are what it displays.
	 */
	ArrayList items = new ArrayList();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bResult = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			bResult = true; //return true to consume the back key
		}
		else
		{
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}		

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Papago.activityStack.add(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Called before FindResultItems is read, since the loop below takes every row from that
		// list.
		PapagoJNI.GetRouteResultdata();
		
		HighlightListAdapter adapter = new HighlightListAdapter(this, items, R.layout.native_list_2);
		// Rows are shown without highlighting.
		adapter.setHighlightEnabled(false);
		
		int size = PapagoJNI.FindResultItems.size();
		for(int i = 0; i < size; ++i)
		{
			JavaSGisObjects resultInfo = (JavaSGisObjects) PapagoJNI.FindResultItems.get(i);
			
			String poiDrawableName;
			HashMap map = new HashMap();
			// The layer index is zero-padded to two digits, e.g. 7 gives "ntil07" and 12 gives
			// "ntil12"; getIdentifier returns 0 when no such drawable exists.
			poiDrawableName = String.format("ntil%02d", resultInfo.nLayerIndex);
			
			map.put("icon", Papago.getAppContext().getResources().getIdentifier(poiDrawableName, "drawable", Papago.getAppContext().getPackageName()));
			map.put("Name", resultInfo.wcsName);
			map.put("CityTown", resultInfo.wcsDisplayName);
			map.put("Dist", resultInfo.wcsDist);
			items.add(map);
		}

		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RouteResultClickListener(this));
		
		setContentView(listView);		
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
	}	
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Opening the menu here shows the route actions without the user pressing the menu key.
		openOptionsMenu();
	}
	
	@Override
	public void openOptionsMenu()
	{
		super.openOptionsMenu();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		// onPrepareOptionsMenu clears the menu before each display, so only the four items it adds
		// appear.
		menuInflater.inflate(R.menu.weather_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		
		// String resource ids double as item ids so onOptionsItemSelected can switch on the same
		// constants.
		int groupId = 1;
		int itemNum = 0;
		menu.add(groupId, R.string.ids_native_route_option_simulation, itemNum,
				getResources().getString(R.string.ids_native_route_option_simulation))
				.setIcon(R.drawable.icon_option_simulation);

		menu.add(groupId, R.string.ids_native_route_option_routeopt, itemNum,
				getResources().getString(R.string.ids_native_route_option_routeopt))
				.setIcon(R.drawable.icon_option_selection);

		menu.add(groupId, R.string.ids_native_route_option_endnavigation, itemNum,
				getResources().getString(R.string.ids_native_route_option_endnavigation))
				.setIcon(R.drawable.icon_option_stop);		
		
		menu.add(groupId, R.string.ids_native_route_option_startpoint, itemNum,
				getResources().getString(R.string.ids_native_route_option_startpoint))
				.setIcon(R.drawable.icon_option_startpoint);		

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch(item.getItemId())
		{
		case R.string.ids_native_route_option_simulation:
		{
			// Starts simulation, then brings NaviScene forward with CLEAR_TOP and SINGLE_TOP,
			// which reuses an existing instance and removes the activities above it.
			PapagoJNI.Jni_StartSimulation();
			Intent intent = new Intent();
			intent.setClass(this, NaviScene.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
	        finish();
	        break;
		}
		case R.string.ids_native_route_option_routeopt:
		{
     		Intent intent = new Intent();
     		intent.setClass(this, PPGSetting.class);
     		// The extra value 1 is what PPGSetting receives as nOpenRouteOpt.
     		intent.putExtra("nOpenRouteOpt", 1);
     		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     		startActivity(intent);
     		break;
		}
		case R.string.ids_native_route_option_endnavigation:
        {
			PapagoJNI.Jni_RoutingNaviEnd();
			// finish only schedules closing, so the TargetMenu start in the next case still runs.
			finish();
        }
		// falls through: after ending navigation the target menu is opened
		case R.string.ids_native_route_option_startpoint:
        {
     		Intent intent = new Intent();
     		intent.setClass(this, TargetMenu.class);
     		// setFlags replaces any earlier flags with SINGLE_TOP alone.
     		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
     		startActivity(intent);
     		break;
        }
			 
		default:
		{
			// Returning false lets the framework handle items this screen does not know.
			result = false;
		}
		}
	
		return result;
	}	
}
