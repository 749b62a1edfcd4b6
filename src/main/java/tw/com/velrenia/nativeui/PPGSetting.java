/*
 * Shows the navigation engine's option block as an Android preference screen and writes every
 * change straight back to it. onCreate inflates the preference XML and fetches the option object
 * from PapagoJNI. It then applies the saved UI language, and initPreferences copies each option
 * field into its list or checkbox and registers this activity as listener. onPreferenceChange
 * updates the matching field of that same shared object and pushes the whole object back with
 * Jni_SetPPGOption. A real change to route preference, toll avoidance or UI language sets
 * routeChanged, which the back key uses to restart navigation and bring NaviScene forward.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.Iterator;
import java.util.List;

public class PPGSetting extends PreferenceActivity 
							 implements Preference.OnPreferenceChangeListener,
									    Preference.OnPreferenceClickListener
{

	/**
	 * Stays null when Jni_GetPPGOption returns null; then initPreferences is skipped and every
	 * option write in onPreferenceChange is guarded off.
	 */
	private JavaSOption option = null;
	/**
	 * Scratch value: a field's value before a change, compared with the new value to decide
	 * routeChanged; it only means something inside one onPreferenceChange call.
	 */
	int previousValue = 0;
	/**
	 * Set only when route preference, toll avoidance or UI language really changes value; read and
	 * cleared by the back-key handler.
	 */
	boolean routeChanged = false;
	
	/**
	 * Requires option to be non-null and the preference XML to be inflated. Each list's entry
	 * values are parsed as integers and compared with one option field; the first match sets both
	 * value and summary. If nothing matches, the list keeps what the XML gave it. A non-integer
	 * entry value throws NumberFormatException.
	 */
	void initPreferences()
	{
		ListPreference listPref;
		
		listPref = (ListPreference) findPreference("setting_route_option");
		listPref.setOnPreferenceChangeListener(this);
		
		CharSequence[] entrys;
		CharSequence[] entrysValue;
		entrysValue = listPref.getEntryValues();
		entrys = listPref.getEntries();
		
		
		int i = 0;
		// Example: with entry values "0","1","2" and nRoutePrefer 1, the match is at i=1, so the
		// value becomes "1" and the summary becomes the second entry's label.
		for (i=0; i<entrysValue.length; i++)
		{
			int value = Integer.parseInt(entrysValue[i].toString());
			if (value  == option.nRoutePrefer)
			{
				listPref.setValue(entrysValue[i].toString());
				listPref.setSummary(entrys[i]);
				break;
			}
		}
		
		listPref = (ListPreference) findPreference("setting_voice_type");
		listPref.setOnPreferenceChangeListener(this);
		
		entrysValue = listPref.getEntryValues();
		entrys = listPref.getEntries();
		
		
		for (i=0; i<entrysValue.length; i++)
		{
			int value = Integer.parseInt(entrysValue[i].toString());
			if (value  == option.nVoiceLang)
			{
				listPref.setValue(entrysValue[i].toString());
				listPref.setSummary(entrys[i]);
				break;
			}
		}
		
		listPref = (ListPreference) findPreference("setting_ui_language");
		listPref.setOnPreferenceChangeListener(this);
		
		entrysValue = listPref.getEntryValues();
		entrys = listPref.getEntries();
		
		
		for (i=0; i<entrysValue.length; i++)
		{
			int value = Integer.parseInt(entrysValue[i].toString());
			if (value  == option.nSystemLang)
			{
				listPref.setValue(entrysValue[i].toString());
				listPref.setSummary(entrys[i]);
				break;
			}
		}
		
		listPref = (ListPreference) findPreference("setting_daynight");
		listPref.setOnPreferenceChangeListener(this);
		
		entrysValue = listPref.getEntryValues();
		entrys = listPref.getEntries();
		
		
		for (i=0; i<entrysValue.length; i++)
		{
			int value = Integer.parseInt(entrysValue[i].toString());
			if (value  == option.nSwitchProfileStyleBySun)
			{
				listPref.setValue(entrysValue[i].toString());
				listPref.setSummary(entrys[i]);
				break;
			}
		}
		
		listPref = (ListPreference) findPreference("setting_version_map");
		listPref.setOnPreferenceChangeListener(this);
		
		// The map list is rebuilt from scratch each time: MapsItems is emptied, Jni_SearchMap is
		// called, and the list is read right after.
		PapagoJNI.MapsItems.clear();
		PapagoJNI.Jni_SearchMap();
		
		if (PapagoJNI.MapsItems.size() > 0)
		{
			// Entry values are the list positions as strings, so onPreferenceChange can turn the
			// chosen value back into MapsItems.get(position); MapsItems must keep its order until
			// then. With no maps found, the XML entries remain.
			String[] mapsPath = new String[PapagoJNI.MapsItems.size()];
			String[] mapsIndex = new String[PapagoJNI.MapsItems.size()];
			int idx = 0;
			Iterator<JavsSMAPSEEKINFOV9> it=PapagoJNI.MapsItems.iterator();
			while(it.hasNext()) {
				JavsSMAPSEEKINFOV9 mapItem = it.next();
				mapsPath[idx] = mapItem.strFilePath;
				mapsIndex[idx] = Integer.toString(idx);
				idx++;
			}
			
			listPref.setEntries(mapsPath);
			listPref.setEntryValues(mapsIndex);
		}

		listPref.setSummary(option.strMapVersion);
		
		// Option flags are ints: exactly 1 checks the box, any other value unchecks it.
		CheckBoxPreference cbPref = (CheckBoxPreference) findPreference("setting_avoid_toll");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nAvoidByTollway == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
		cbPref = (CheckBoxPreference) findPreference("setting_autoscale");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nAutoScale == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
		
		cbPref = (CheckBoxPreference) findPreference("setting_north_2d");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nMap2North == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
		cbPref = (CheckBoxPreference) findPreference("setting_juntionview");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nShowForwardJunction == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
        cbPref = (CheckBoxPreference) findPreference("setting_EnableDEM");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nEnableDEM == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
		cbPref = (CheckBoxPreference) findPreference("setting_DisplayStraight");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nDisplayStraight == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
		cbPref = (CheckBoxPreference) findPreference("setting_SpeedWarning");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nVoiceSpeedAlarm == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}
		
		cbPref = (CheckBoxPreference) findPreference("setting_SpeedLimit");
		cbPref.setOnPreferenceChangeListener(this);
		if (option.nVoiceLimitedSpeed == 1)
		{
			cbPref.setChecked(true);
		}
		else
		{
			cbPref.setChecked(false);
		}

		Preference aboutItem = findPreference("setting_version_app");
		try
		{
			// The summary joins the native app version with the package's versionName; if the
			// package lookup fails, only the native version is shown.
			aboutItem.setSummary(PapagoJNI.getAppVersion() + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			aboutItem.setSummary(PapagoJNI.getAppVersion());
		}
		
		// These two items act on clicks, not value changes, so they get the click listener handled
		// in onPreferenceClick.
		aboutItem = findPreference("setting_version_aobut");
		aboutItem.setOnPreferenceClickListener(this);
		
		aboutItem = findPreference("setting_gps_status");
		aboutItem.setOnPreferenceClickListener(this);
	}

	// list position of the preference with the given key, counting category headers
	private int findPreferenceIndex(String key)
    {
        // Every top-level item must be a PreferenceCategory, or the cast fails. Example:
        // categories A (2 items) and B (3 items) give A header 0, A items 1-2, B header 3, B items
        // 4-6, so B's second item returns 5. A key that is not found returns 0, the first header's
        // position.
        int index = 0;
        PreferenceScreen ps = this.getPreferenceScreen();
        for(int cateid = 0; cateid < ps.getPreferenceCount(); cateid ++)
        {
            PreferenceCategory sub_ps = (PreferenceCategory) ps.getPreference(cateid);
            index++;
            for(int menuid = 0; menuid < sub_ps.getPreferenceCount(); menuid ++)
            {
                if(sub_ps.getPreference(menuid).getKey().contentEquals(key) == true)
                {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }
	
	
	/**
	 * Back always finishes this screen and consumes the key. If a route-relevant option changed,
	 * navigation is restarted first and NaviScene is brought forward; CLEAR_TOP with SINGLE_TOP
	 * reuses an existing NaviScene and closes the activities above it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (routeChanged)
			{
				routeChanged = false;
				PapagoJNI.Jni_StartNavigation();
				
				Intent i = new Intent();
				i.setClass(PPGSetting.this, NaviScene.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
			finish();
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
	
	 @Override
     public void onDestroy() {
		 super.onDestroy();
		 // Undoes the add in onCreate, so the shared stack that onResume uses for shutdown holds
		 // only live activities.
		 Papago.activityStack.remove(this);
     }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// add activity to activityStack
        Papago.activityStack.add(this);
		
		//Set always on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Must run before initPreferences, whose findPreference calls need the inflated items.
		addPreferencesFromResource(R.xml.native_setting_menu);
		
		option = PapagoJNI.Jni_GetPPGOption();
		if (option != null)
		{
			// The saved UI language is applied before the preferences are filled in.
			PapagoJNI.setLocale(option.nSystemLang, PPGSetting.this);
			initPreferences();
		}
	}
	
	@Override
    public void onResume() {
        // When the app returns from background, this re-registers the shared GPS listener: GPS
        // with no minimum time or distance, network every 20 s or 10 m. It then clears the flag,
        // restarts native processing and cancels all notifications, all before super.onResume.
        if(Papago.isBackgrounded) {
        	PapagoJNI.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, PapagoJNI.gpsListener);
			PapagoJNI.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20 * 1000, 10, PapagoJNI.gpsListener);

			Papago.isBackgrounded = false;
			PapagoJNI.ReStartJNIProc();
			if(Papago.notificationManager != null)
				Papago.notificationManager.cancelAll();
        }
        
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
	   }
        
        // When opened with nOpenRouteOpt set to 1, a tap on the route-option row is simulated at
        // its list position so the ListPreference builds its dialog, which is then shown.
        if(getIntent().getIntExtra("nOpenRouteOpt", 0) == 1)
        {
        	getPreferenceScreen();
        	ListPreference listPref = (ListPreference) findPreference("setting_route_option");
        	int index = findPreferenceIndex("setting_route_option");
        	getPreferenceScreen().onItemClick(null, null, index, 0);
        	
        	AlertDialog dialog = (AlertDialog) listPref.getDialog();			
    		dialog.getListView();
    		dialog.show();
        }
        
        // The extra is removed so that a later resume of this same activity does not reopen the
        // dialog.
        getIntent().removeExtra("nOpenRouteOpt");
   }
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	/**
	 * Branches are chosen by key. List values arrive as strings and are parsed to int; checkbox
	 * values arrive as Boolean and are stored as 1 or 0. Summaries follow a case-insensitive match
	 * against the entry values. The method always returns true, so the framework accepts every new
	 * value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		if ("setting_route_option".equals(preference.getKey()))
		{
			ListPreference lp = (ListPreference) findPreference("setting_route_option");
			CharSequence[] entrysValue = lp.getEntryValues();
			CharSequence[] entrys = lp.getEntries();
			
			if (option != null)
			{
				// Example: nRoutePrefer 0 and the user picks "2", so previousValue is 0, the field
				// becomes 2 and routeChanged is set. Picking the same value leaves routeChanged as
				// it was.
				previousValue = option.nRoutePrefer;
				option.nRoutePrefer = Integer.parseInt(newValue.toString());
				if (previousValue != option.nRoutePrefer)
				{
					routeChanged = true;
				}
				
			}
			
			for (int i=0; i<entrysValue.length; i++)
			{
				if (entrysValue[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					lp.setSummary(entrys[i]);
					break;
				}
			}
		}
		else if ("setting_avoid_toll".equals(preference.getKey()))
		{
			Boolean bValue = (Boolean) newValue;
			
			if (option != null)
			{
				previousValue = option.nAvoidByTollway;
				option.nAvoidByTollway = (bValue == true) ? 1 : 0;
				if (previousValue != option.nAvoidByTollway)
				{
					routeChanged = true;
				}
			}
		}
		else if ("setting_voice_type".equals(preference.getKey()))
		{
			ListPreference lp = (ListPreference) findPreference("setting_voice_type");
			CharSequence[] entrysValue = lp.getEntryValues();
			CharSequence[] entrys = lp.getEntries();
			
			if (option != null)
			{
				// Voice language, like the display flags below, never sets routeChanged.
				option.nVoiceLang = Integer.parseInt(newValue.toString());
			}
			
			for (int i=0; i<entrysValue.length; i++)
			{
				if (entrysValue[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					lp.setSummary(entrys[i]);
					break;
				}
			}
		}
		else if ("setting_ui_language".equals(preference.getKey()))
		{
			ListPreference lp = (ListPreference) findPreference("setting_ui_language");
			CharSequence[] entrysValue = lp.getEntryValues();
			CharSequence[] entrys = lp.getEntries();
			
			if (option != null)
			{
				previousValue = option.nSystemLang;
				option.nSystemLang = Integer.parseInt(newValue.toString());
				if (previousValue != option.nSystemLang)
				{
					routeChanged = true;
				}
			}
			
			for (int i=0; i<entrysValue.length; i++)
			{
				if (entrysValue[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					lp.setSummary(entrys[i]);
					break;
				}
			}
			
			PapagoJNI.setLocale(option.nSystemLang, PPGSetting.this);
		}
		else if ("setting_screen_option".equals(preference.getKey())){
			ListPreference lp = (ListPreference) findPreference("setting_screen_option");
			CharSequence[] entrysValue = lp.getEntryValues();
			CharSequence[] entrys = lp.getEntries();
			
			for (int i=0; i<entrysValue.length; i++)
			{
				if (entrysValue[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					lp.setSummary(entrys[i]);
					break;
				}
			}
			
			if(Integer.parseInt(newValue.toString()) == 0)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else if(Integer.parseInt(newValue.toString()) == 1)
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			PapagoJNI.jniUpdateLayout();
		}
		else if ("setting_DisplayStraight".equals(preference.getKey())){
			Boolean bValue = (Boolean) newValue;
			if (option != null)
			{
				option.nDisplayStraight = (bValue == true) ? 1 : 0;
			}
		}
		else if ("setting_autoscale".equals(preference.getKey())) {
			Boolean bValue = (Boolean) newValue;
			if (option != null)
			{
				option.nAutoScale = (bValue == true) ? 1 : 0;
			}
		}
		else if ("setting_daynight".equals(preference.getKey()))
		{
			ListPreference lp = (ListPreference) findPreference("setting_daynight");
			CharSequence[] entrysValue = lp.getEntryValues();
			CharSequence[] entrys = lp.getEntries();
			
			if (option != null)
			{
				option.nSwitchProfileStyleBySun = Integer.parseInt(newValue.toString());
			}
		
			for (int i=0; i<entrysValue.length; i++)
			{
				if (entrysValue[i].toString().equalsIgnoreCase(newValue.toString()))
				{
					lp.setSummary(entrys[i]);
					break;
				}
			}
		}
		else if ("setting_north_2d".equals(preference.getKey()))
		{
			Boolean bValue = (Boolean) newValue;
			
			if (option != null)
			{
				option.nMap2North = (bValue == true) ? 1 : 0;
			}
		}
		else if ("setting_juntionview".equals(preference.getKey()))
		{
			Boolean bValue = (Boolean) newValue;
			
			if (option != null)
			{
				option.nShowForwardJunction = (bValue == true) ? 1 : 0;
			}
		}
		else if ("setting_EnableDEM".equals(preference.getKey()))
        {
               Boolean bValue = (Boolean) newValue;
               if (option != null)
               {
                      option.nEnableDEM = (bValue == true) ? 1 : 0;
               }
        }
		else if ("setting_SpeedLimit".equals(preference.getKey()))
		{
			Boolean bValue = (Boolean) newValue;
			if (option != null)
			{
				option.nVoiceLimitedSpeed = (bValue == true) ? 1 : 0;
			}
		}
		else if ("setting_SpeedWarning".equals(preference.getKey()))
		{
			Boolean bValue = (Boolean) newValue;
			if (option != null)
			{
				option.nVoiceSpeedAlarm = (bValue == true) ? 1 : 0;
			}
		}
		else if ("setting_version_map".equals(preference.getKey()))
		{
			ListPreference listPref = (ListPreference) findPreference("setting_version_map");
			
			CharSequence[] entrysValue = null;
			entrysValue = listPref.getEntryValues();
			entrysValue = listPref.getEntries();
			
			// newValue is the position string set in initPreferences; it selects the MapsItems
			// element the engine switches to.
			int j = Integer.parseInt(newValue.toString());
			
			PapagoJNI.Jni_SwitchMap((JavsSMAPSEEKINFOV9) PapagoJNI.MapsItems.get(j));
		}
		
		if (option != null)
		{
			// The whole option object is pushed after every change, even for keys that do not
			// touch it.
			PapagoJNI.Jni_SetPPGOption(option);
		}
		
		
		return true;
	}
	
	/**
	 * Opens the GPS status or the about screen with SINGLE_TOP, so an instance already on top is
	 * reused. It always returns true to mark the click as handled.
	 */
	public boolean onPreferenceClick(Preference preference) {
		
		if ("setting_gps_status".equals(preference.getKey()))
		{
			Intent i = new Intent();
			i.setClass(PPGSetting.this, PPGGPSStatusView.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
		if ("setting_version_aobut".equals(preference.getKey()))
		{
			Intent i = new Intent();
			i.setClass(PPGSetting.this, PPGAbout.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
		
		return true;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
