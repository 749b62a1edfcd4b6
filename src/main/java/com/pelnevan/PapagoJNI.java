/*
 * Connects the Android activity to a native navigation engine through one mostly static class:
 * native methods drive maps, search, routing and registration, while static Java methods play
 * sounds, open screens, show dialogs and fill result lists. init(Papago) must run first, because
 * it stores the activity in mActivity, reads the display, registers the GPS status listener, picks
 * a device id and calls jniInit; most callbacks dereference mActivity without a check. Each search
 * query clears a shared ArrayList and then calls a native method, and the matching Insert method
 * appends to that same list. GPS fix fields are held in static ints, and UpdateGPS reports them by
 * status. Loading the class starts a daemon thread that takes file paths from audioTrackQueue.
 */
package com.pelnevan;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tw.com.velrenia.imap.EngineeringModeDialog;
import tw.com.velrenia.model.PlaceInfo;
import tw.com.velrenia.nativeui.FindResultType;
import tw.com.velrenia.nativeui.JavaSGisObjects;
import tw.com.velrenia.nativeui.JavaSMyPOIInfo;
import tw.com.velrenia.nativeui.JavaSMyPOILayer;
import tw.com.velrenia.nativeui.JavaSOption;
import tw.com.velrenia.nativeui.JavsSMAPSEEKINFOV9;
import tw.com.velrenia.nativeui.NaviScene;
import tw.com.velrenia.nativeui.TargetMenu;
import tw.com.velrenia.nativeui.javaQPinFindCandidateData;
import tw.com.velrenia.nativeui.javaQPinResultData;
import tw.com.velrenia.nativeui.javaSCityInfo;
import tw.com.velrenia.nativeui.javaSGPSRawData;
import tw.com.velrenia.nativeui.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.javaSPoint;
import tw.com.velrenia.nativeui.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.javaSSpeedCamera;
import tw.com.velrenia.nativeui.javaSTownInfo;
import tw.com.velrenia.util.DebugLog;

/**
 * Holds process-wide static state shared by the activity and the native side. Its lists, flags and
 * cached fix values have no synchronization, so readers and writers on different threads see no
 * ordering guarantees.
 */
public class PapagoJNI
{

    /**
     * Codes for where strIMEI came from. init and getIMEI store one of them in m_nDeviceIDType as
     * they work down the telephony, Wi-Fi and SD card fallbacks.
     */
    private static final int DEVICEID_TYPE_NA = 0;
    private static final int DEVICEID_TYPE_IMEI = 1;
    private static final int DEVICEID_TYPE_WIFIMACADDRESS = 2;
    private static final int DEVICEID_TYPE_SDCARDID = 3;

    public static final int PPG_AudioStreamType = 3;

    private static final String REG_INFO_YN_KEY = "REG_INFO_YN";
    /**
     * SetReginfo stores a day count under this key in the activity's private preferences, and
     * GetReginfoTDay reads it back.
     */
    private static final String REG_INFO_TD_KEY = "REG_INFO_TD";
    
    /**
     * Assigned only in init(Papago). Until then, most methods below that call into the activity
     * throw a NullPointerException; getIMEI and playWavFile are the ones that check it first.
     */
    public static Papago mActivity;
    static NaviScene mNaviScene;
    static TargetMenu mTargetMenu;
    
    /************* THE UTILS FUNCTIONS ***********/
    private static String strSearchKeyWord = "";
    public static String iPoiSerach = "";
    public static void ClearSearchKeyWord() 
    {
    	strSearchKeyWord = "";
    }
    
    public static void SetSearchKeyWord(String keyword)
    {
    	strSearchKeyWord = keyword;
    }
    
    /**
     * Returns "" until SetSearchKeyWord is called, and null if it was given null.
     */
    public static String GetSearchKeyWord()
    {
    	return strSearchKeyWord;
    }
 
    /**
     * Returns a fixed label string. It never changes and reads no state.
     */
    static String GetAugData() 
    {
    	return "行車紀錄器功能";
    }
    
    /**
     * Display density, pixel format and size captured by init(Papago). GetDisplayPixels rewrites
     * width and height whenever it runs.
     */
    static float xdpi, ydpi; 
    static int pixel_format;    
    public static int height ;
    public static int width;

    /**
     * Junction-view rectangle in screen pixels. GetDisplayPixels computes it and the GetJCV*
     * accessors return it; it stays all zero until that method runs.
     */
    public static int nJCVx = 0;
    public static int nJCVy = 0;
    public static int nJCVw = 0;
    public static int nJCVh = 0;	    

    /**
     * Must be assigned before setBitMaplayout runs, which calls resize on it with no null check.
     */
    public static BitmapView ShareBitmapView;
    
    public static boolean isGPSSettingFirst = true;
    public static long GPS_TIMER = 0L;
    public static boolean m_bGPSUpdataStatus = false;
    public static int layoutstatus = 0;    
    public static int WAV_time = 0;
    public static long WAV_LastTime = 0;
    static long using_wifi_timer =0 ;
    public static boolean loactionComeFrom3G_Wifi = false;
    public static int UpdateGPS_3secCount = 0;
    
    /**
     * Length of the GPS test window in milliseconds.
     */
    public static int al_gps_test_Endtime = 10000; // ms
    public static long al_gps_test_Lasttime = 0;
    public static long al_gps_test_Lasttime_period = 0;
    
    public static long al_gps_simulate_Endtime = 6000; // ms
    /**
     * Millisecond timestamp of the last UpdateGPS call, taken from System.nanoTime. It is
     * monotonic and not wall-clock time.
     */
    public static long loc_status_updated = 0;
    /**
     * Dividing System.nanoTime() by this value gives milliseconds; for example, 5,000,000,000 ns
     * gives 5000 ms.
     */
    public static long al_nano2milli = (1000000); // ns per ms

    public static long al_gps_simulate_Lasttime = 0;
    public static int   al_gps_simulate_max = 3; 
    public static int   al_gps_snr_num = 0;
    public static int gps_event_satellite_status_update_count = 0;
    
    static Locale myLocale;

    /**
     * Maps a language index to an ISO code and applies it to ctx's resources. Index 5 becomes "vi"
     * and index 2 becomes "en". Any index outside 0..6 leaves strLocale empty, which gives the
     * root locale, so resources fall back to their default values.
     */
    public static void setLocale(int nLocale, Context ctx)
    {
        String strLocale = "";
        switch (nLocale) 
        {
            case 0:
            	strLocale = "ch";
            	break;
            case 1:
            	strLocale = "zh";
            	break;
            case 2:
            	strLocale = "en";
            	break;
            case 3:
            	strLocale = "my";
            	break;
            case 4:
            	strLocale = "th";
            	break;
            case 5:
            	strLocale = "vi";
            	break;
            case 6:
            	strLocale = "id";
            	break;            	
        }
        
        myLocale = new Locale(strLocale); 
	    Resources res = ctx.getResources();
	    DisplayMetrics dm = res.getDisplayMetrics();
	    android.content.res.Configuration conf = res.getConfiguration();
	    // The configuration is changed in place and then pushed back through updateConfiguration.
	    // Later resource lookups through this Resources object use the new locale.
	    conf.locale = myLocale;	
	    res.updateConfiguration(conf, dm);
    }
    
    /**
     * Appends the modification date of the APK's classes.dex entry to the version string,
     * formatted yyyy-MM-dd. For example, "1.0" becomes "1.0 2020-03-15".
     */
    public static String getAppVersion ()
    {
     	String date = "";
        String text = mActivity.getResources().getString(R.string.ids_appversion);
    	// Any failure lands in the catch block and leaves date empty. That includes a missing
    	// package, an unreadable APK, or getEntry returning null, which throws on getTime. The
    	// result then ends in a bare trailing space.
    	try {
    	      ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), 0);
    	      ZipFile zf = new ZipFile(ai.sourceDir);
    	      ZipEntry ze = zf.getEntry("classes.dex");
    	      long time = ze.getTime();
    	      SimpleDateFormat s_d = new SimpleDateFormat("yyyy-MM-dd");
    	      date = s_d.format(new java.util.Date(time));
    	} catch(Exception e) {
    		   date = "";
    	}
    	
    	text = text + " " + date;
    	return text;
   }
    
    public static boolean GetEngMode_ProfileInfo()
    {
    	return EngineeringModeDialog.getProfileInfoMode();
    }
    
    /* RegisterTry */    
    public static void RegisterTry()
    {
       // Chains F4, F1 and F5, each taking the previous result. Only when the final value equals
       // the constant do F2 and F3 run with their own constants. Every return value after the
       // comparison is discarded.
       if(F5(F1(F4())) == 4047)
       {
           F2(8751);
           F3(10123);
       }
   }
    /***************************************/
    
    /********* Registration Related Part (Begin) **********/
    
    public static int F1(int y) 
    {
    	return Papago.resolveDefaultCode(y);
    }
          
    public static int F2(int y) 	
    {
    	return Papago.decrementHCode(y);
    }
    
    public static int F3(int y) 
    {
    	return Papago.decrementICode(y);
    }
    
    public static int F4() 
    {
    	return Papago.checkRegisterStatus();
    }
    
    public static int F5(int y) 
    {
    	return Papago.decrementCCode(y);
    }
    
    public static int F6(int y)
    {
    	return Papago.checkCompleteCode(y);
    }
    
    /**
     * Starts at 9999. JustDoit increments it and DontDoit reads it, and nothing shown resets it,
     * so each JustDoit call raises the value for the rest of the process.
     */
    private static int m_nRegStatus = 9999;
    public static native boolean Jni_CheckRegisterCode();
    public static void JustDoit() 
    {
    	m_nRegStatus++;
    }
    public static int DontDoit() 
    {
    	return m_nRegStatus;
    }

    /**
     * commit() writes synchronously on the calling thread and replaces any earlier day count. Mode
     * 0 selects the activity's private preferences file.
     */
    public static void SetReginfo(int days)
    {
    	SharedPreferences.Editor editor = mActivity.getPreferences(0).edit();
    	editor.putInt(REG_INFO_TD_KEY, days);
    	editor.commit();
    }

    public static int GetReginfoTDay()
    {
    	// Returns -99 when SetReginfo has never stored a value.
    	return mActivity.getPreferences(0).getInt(REG_INFO_TD_KEY, -99);
    }

    /******* Registration Related Part (End) **********/
    
    /********* GPS/Location Related Part (Begin) **********/    
    static boolean m_bEnableReadSatellite = false;
    public static boolean b_is_stopping = true;
    public static int bypassmouseevent = 0;
    public static int playpreviousvideo = 0;
    public static int playnextvideo = 0;
    public static int stopplayvideo = 0;    
    public static String strIMEI = "";
    /**
     * StartRecordVideo sets this to 1 and StopRecordVideo sets it to 0, after the activity call
     * returns.
     */
    public static int recordvideo = 0;
    
    /**
     * Reset when UpdateGPSStatus receives status 0, but only if it is non-null.
     */
    public static Location location = null;

    public static int g_nstatus = 0;
    /**
     * Both start at 1, so g_nMaxV is nonzero until SetRoutingProcess writes whatever the caller
     * passes, including zero.
     */
    public static int g_nProV = 1;
    public static int g_nMaxV = 1;
    
    public static LocationManager locationManager;
 
    public static boolean init = false;
    
    public static int nJNIVersionCode = 20110118; // date-based format
    /**
     * Direct buffer of 4 bytes per pixel plus 10% headroom, sized once when the class loads. A
     * 480x800 display gives 480*800*4*1.1 = 1,689,600 bytes. Papago.displayMetrics must already be
     * non-null at that moment, or class initialization fails. The buffer is not resized later.
     */
    public static ByteBuffer bmp_buffer = ByteBuffer.allocateDirect((int) (Papago.displayMetrics.widthPixels * Papago.displayMetrics.heightPixels * 4 * 1.1));
    
    public static GpsLocationListener gpsListener = new GpsLocationListener();
    /**
     * Registered with the LocationManager in init(Papago).
     */
    static GpsStatusListener statusListener = new GpsStatusListener();
    public static GpsLogger gpsRecorder = new GpsLogger();

    public static int m_nDeviceIDType = DEVICEID_TYPE_NA;

    /**
     * Swallows the interruption after printing it. Thread.sleep clears the interrupted flag when
     * it throws, so callers cannot see that an interrupt happened.
     */
    private static void Sleep(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) 
        {
            e.printStackTrace();
        }    
    }

    /**
     * Looks under the mmc1 host directory for the first entry named "mmc1:..." and reads that
     * device's cid file. For an entry "mmc1:0001" it reads /sys/class/mmc_host/mmc1/mmc1:0001/cid.
     * It returns null when the host directory is missing or the cid text is empty. It returns ""
     * when the directory exists but holds no matching entry.
     */
    public static String GetSDCardID()
    {
        File file;
        String cardid = "";
        file = new File("/sys/class/mmc_host/mmc1");
        if(file.exists())
        {
            String[] strList;
            strList = file.list();
            for(String s:strList)
            {
                // The length check keeps substring(0, 5) from throwing on entries shorter than
                // five characters.
                if(s.length() >= 5)
                {
                    if(s.substring(0, 5).compareTo(new String("mmc1:")) == 0)
                    {
                    	cardid = TextFileReader.readTextFile((new StringBuilder("/sys/class/mmc_host/mmc1")).append("/").append(s).append("/cid").toString());
                    	if (cardid.length() == 0) {
                    		cardid = null;
                    	}
                        break;
                    }
                }
            }
        }
        else
        {
            cardid = null;
        }
        
        return cardid;
    }
    
    /**
     * Blocks the calling thread for up to several 3-second sleeps while Wi-Fi powers up.
     * Separators are stripped from the address, so "00:11:22:33:44:55" becomes "001122334455", and
     * a dotted form is joined the same way. It returns "" rather than null when no address is
     * read.
     */
    public static String GetWifiMacAddress()
    {
        boolean bTurnOffWifi = false;
        String mac = null;
        WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        if(wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
        {
        	// Only a fully disabled radio is marked for switching back off. States such as
        	// disabling or unknown are enabled and then left on.
        	if(wifi.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
          	{
        		bTurnOffWifi = true;
        	}

            wifi.setWifiEnabled(true);
            Sleep(3000);
        }

        // A second wait runs only when the radio is neither enabled nor still enabling after the
        // first 3-second pause.
        if(wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
        {
           Sleep(3000);
        }

        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();
        if(mac == null)
        {
             // Wi-Fi is switched off again afterwards in this case
             bTurnOffWifi = true;
             wifi.setWifiEnabled(true);
             Sleep(3000);
             mac = info.getMacAddress();
        }
         
        String deviceID = "";
        if(mac != null)
        {
            StringBuilder macAddress = new StringBuilder();
            if ( mac.indexOf(":") == -1 )
            {
                String regex = "\\."; 
                String[] macAddressParts = mac.split(regex);
                for(int  i=0; i< macAddressParts.length; i++) 
                    macAddress.append(macAddressParts[i]);
                deviceID = macAddress.toString();            	
            }
            else
            {
                String[] macAddressParts = mac.split(":");
                for(int  i=0; i< macAddressParts.length; i++) 
                    macAddress.append(macAddressParts[i]);
                deviceID = macAddress.toString();            	
            }
        }
        
        // Restores the off state only when this method switched the radio on and the flag was set.
        if (bTurnOffWifi)
        {
            wifi.setWifiEnabled(false);        
        }
        
    	return deviceID;
    }

    /**
     * Stores the menu that OpenPPGFindPhoneResultView later calls. That method throws if this was
     * never called.
     */
    public static boolean init(TargetMenu targetMenu)
    {
        mTargetMenu = targetMenu;
        return true;
    }

    public static boolean init(NaviScene naviScene)
    {
        mNaviScene = naviScene;
        return true;
    }

    public static AudioStreamCallback GetPlayStremaAudio()
    {
        return Papago.streamAudio;
    }

    /**
     * Resolves a short device id. It tries the telephony device id first, then the Wi-Fi MAC, then
     * the SD card cid, and stores "N/A" if all three come back null. Any id of 8 or more
     * characters is cut to its last 8. It returns "" without touching m_nDeviceIDType when
     * init(Papago) has not yet set mActivity.
     */
    public static String getIMEI()
    {
        if(mActivity != null)
        {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null)
            {
            	strIMEI = tm.getDeviceId();
            	m_nDeviceIDType = DEVICEID_TYPE_IMEI;
            }
            else
            {
            	strIMEI = null;
            }   

            if(strIMEI == null)
            {
                strIMEI = GetWifiMacAddress();
                if (strIMEI != null)
                {
                	m_nDeviceIDType = DEVICEID_TYPE_WIFIMACADDRESS;
                }
                m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;
            }
            
            if(strIMEI == null)
            {
                strIMEI = GetSDCardID(); 
                if (strIMEI != null)
                {
                    m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;                	
                }
            }
            
            if (strIMEI == null)
            {
            	strIMEI = "N/A";
            }
            else
            {
            	// Keeps the tail of the id. A 15-digit IMEI "356938035643809" becomes "35643809".
            	// Ids shorter than 8 characters pass through whole.
            	int length = strIMEI.length();
            	if (length >= 8 )
            	{
            		strIMEI = strIMEI.substring(length-8, length);
            	}
            }            
        }
        else
        {
        	strIMEI = "";
        }        
        return strIMEI;
    }

    /**
     * Sets up the bridge in a fixed order: schedules the GPS timeout check, reads display data,
     * fetches system services, resolves the device id, and only then starts the native engine. It
     * returns false, leaving init false, when no device id is found or jniInit fails. Unlike
     * getIMEI, it passes the full untruncated id to native code.
     */
    public static boolean init(Papago activity)
    {
        // Removing first keeps a repeated init from queuing a second copy of the 3-second timeout
        // check.
        handler.removeCallbacks(updateTimer);
        handler.postDelayed(updateTimer, 3000);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        width = dm.widthPixels;
        height = dm.heightPixels;
        pixel_format = wm.getDefaultDisplay().getPixelFormat();
        asset_manager = activity.getAssets();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(statusListener);
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Must be assigned before the Wi-Fi fallback below, because GetWifiMacAddress reaches
        // system services through mActivity.
        mActivity = activity;
        if(tm != null)
        {
        	strIMEI = tm.getDeviceId();
        	m_nDeviceIDType = DEVICEID_TYPE_IMEI;
        }
        else
        {
        	strIMEI = null;
        }

        if(strIMEI == null)
        {
            strIMEI = GetWifiMacAddress();
            if (strIMEI != null)
            {
            	m_nDeviceIDType = DEVICEID_TYPE_WIFIMACADDRESS;
            }
            m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;
        }

        if(strIMEI == null)
        {
            strIMEI = GetSDCardID();
            if (strIMEI != null)
            {
                m_nDeviceIDType = DEVICEID_TYPE_SDCARDID;
            }
        }

        // Returns before any native call, so the engine never receives "N/A" as an id from this
        // path.
        if (strIMEI == null)
        {
        	strIMEI = "N/A";
        	DebugLog.warn("PAPAGO", "strIMEI == null");
        	return false;
        }

        // The id is handed to native code before jniInit runs. The native init call receives the
        // data directory and a fixed request string.
        jniGetImei(strIMEI);
        if (!jniInit(Papago.dataDir, "R51_09Q204_"))
        {
        	return false;
        }
        // A new cache replaces any earlier one on each successful init.
        WavFile.trackCache = new HashMap<>();
        init = true;
        DebugLog.info("PAPAGO!Life", "JNI init = true");
        return true;
    }

    /**
     * Tracks orientation in layoutstatus: 0 means not yet sized, 1 landscape and 2 portrait. On an
     * orientation flip it recycles the old bitmap before resizing. For example, at status 1 with
     * width 480 and height 800 it recycles, resizes and moves to 2. A square screen counts as
     * portrait on the first call and never flips afterwards.
     */
    public static void setBitMaplayout()
    {
        if (layoutstatus == 0)
        {
            ShareBitmapView.resize(width, height);
            if (width > height)
            {
                layoutstatus = 1;
            }
            else
            {
                layoutstatus = 2;
            }
        }
        else if (layoutstatus == 1 && width < height)
        {
            // Recycling before resize frees the old bitmap's pixels right away instead of waiting
            // for garbage collection, and the field is nulled so nothing touches the recycled
            // bitmap.
            if (ShareBitmapView.bitmap != null)
            {
                ShareBitmapView.bitmap.recycle();
                ShareBitmapView.bitmap = null;
            }
            ShareBitmapView.resize(width, height);
            layoutstatus = 2;
        }
        else if (layoutstatus == 2 && width > height)
        {
            if (ShareBitmapView.bitmap != null)
            {
                ShareBitmapView.bitmap.recycle();
                ShareBitmapView.bitmap = null;
            }
            ShareBitmapView.resize(width, height);
            layoutstatus = 1;
        }
    }
    
    /**
     * Passes native code a fixed code for each of the loc_status values 0, 1 and 2. Only status 2
     * marks the GPS update as live. Any other status sends nothing, but the millisecond timestamp
     * is still refreshed.
     */
    static void UpdateGPS() 
    {
       if(loc_status == 0)
       {
           updateLocationInfo(0);
           m_bGPSUpdataStatus = false;
       }
       if(loc_status == 1)
       {   
           updateLocationInfo(86);           
           m_bGPSUpdataStatus = false;
       }
       if(loc_status == 2)
       {
          updateLocationInfo(65);
          m_bGPSUpdataStatus = true;
       }       
       
       loc_status_updated = (System.nanoTime()/al_nano2milli);
    }


    /**
     * Status 0 clears every cached fix value before reporting, so the native side never sees stale
     * coordinates after the fix is lost.
     */
    static void UpdateGPSStatus(int status) 
    {    	
        loc_status = status;
        if(status == 0)
        {
            accuracy = 0;
            angle = 0;
            latitude = 0;
            longitude = 0;
            altitude = 0;
            speedkm = 0;
            if (location != null)
            {
            	location.reset();
            }
        } 	
    
        UpdateGPS();
    }

    /**
     * Cached fix values as integers, copied from a GpsRecord by SetGPSRecordData. They are all
     * zero until the first record arrives or after a status 0 update.
     */
    static int loc_status = 0;   
    static int angle = 0;
    static int latitude = 0;
    static int longitude = 0;
    static int altitude = 0;
    static int speedkm = 0;
    static int accuracy = 0;
    public static int sensor_orientation_x = 0;
   
    static long utctime = 0;
    static native void updateLocationInfo(int status);

    static native void updateGpsSatellite(int phase, int usedInFix, int prn, int elevation, int azimuth, int snr);

    static native void setMouseMove(int x, int y, int rx, int ry);
    public static native void setMouseMessage(int x, int y, int rx);

    /**
     * The Click01, VolumeAdjust, StartUP and fallback branches all forward the path to
     * sendSoundMessage. In effect, any non-empty path is forwarded while mActivity is set, and an
     * empty path is ignored.
     */
    static void playWavFile(String fullPathName)
    {
        if (fullPathName.length() > 0)
        {
            DebugLog.debug("PapagoJNI", "playWavFile" + fullPathName);
            if (fullPathName.contains("Click01."))
            {
                if (mActivity != null)
                {
                    mActivity.sendSoundMessage(fullPathName);
                }
            }
            else if (fullPathName.contains("VolumeAdjust."))
            {
                if (mActivity != null)
                {
                    mActivity.sendSoundMessage(fullPathName);
                }
            }
            else if (fullPathName.contains("StartUP."))
            {
                if (mActivity != null)
                {
                    mActivity.sendSoundMessage(fullPathName);
                }
            }
            else if (mActivity != null)
            {
                mActivity.sendSoundMessage(fullPathName);
            }
        }
    }

    /**
     * Only appends the text to TTSListArray; nothing is spoken here. Empty text is dropped, and
     * null text throws on length().
     */
    public static void playPrilarenTTS(String text)
    {
        if (text.length() > 0)
        {
            DebugLog.debug("PapagoJNI", "playPrilarenTTS" + text);
            InsertTTStoList(text);
        }
    }
    
    /*********gps location listener**********/
    public static void SetGPSRecordData(GpsRecord data) 
    {
        // Runs before utctime is overwritten below, so GPS_TIMER keeps the previous record's time,
        // not the time of this record.
        GPS_TIMER = utctime;
        m_bGPSUpdataStatus = true;
        
        loc_status = data.status;       
        angle = data.angle;
        latitude = data.latitude;
        longitude = data.longitude;
        altitude = data.altitude;
        speedkm = data.speedKm;
        accuracy = data.accuracy;
        utctime = data.utcTime;
        
        // Reports the new status right away, so native code sees the fields just copied.
        UpdateGPS();
    }

    /**
     * Any nonzero argument enables satellite reading. The call then refreshes the location report
     * with the current status.
     */
    static void EnableGpsSatellite(int e) 
    {
      if(e==0){
         m_bEnableReadSatellite = false; 
      }      
      else{
           m_bEnableReadSatellite = true; 
      }

        UpdateGPS();
    }

    /**
     * Scales a fixed junction-view rectangle designed for a 480x320 landscape or 320x480 portrait
     * screen. On an 800x480 landscape screen: x = 46*800/480 = 76, y = 70*480/320 = 105, w =
     * 232*800/480 = 386 and h = 192*480/320 = 288. Multiplying before dividing keeps precision,
     * and integer division truncates.
     */
    public static void GetDisplayPixels(Activity activity)
    {
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        if(width > height)
        {
            nJCVx = (46 * width) / 480;
            nJCVy = (70 * height) / 320;
            nJCVw = (232 * width) / 480;
            nJCVh = (192 * height) / 320;
        } else
        {
            nJCVx = (7 * width) / 320;
            nJCVy = (178 * height) / 480;
            nJCVw = (198 * width) / 320;
            nJCVh = (196 * height) / 480;
        }
    }
    
    public static int GetJCVX() {
    	return nJCVx;
    }
    
    public static int GetJCVY() {
    	return nJCVy;
    }
    
    public static int GetJCVW() {
    	return nJCVw;
    }
    
    public static int GetJCVH() {
    	return nJCVh;
    }

    static void SetScreenOrientation(int mode)
    { 
        mActivity.setOrientationMode(mode);
    }

    static AssetManager asset_manager;
/****************MAINPROC THREAD ****/    
    private static final Runnable Mainproc = new MainProcTask();
    /**
     * new Handler() binds to the Looper of the thread that first loads this class. That thread
     * must have a Looper, and all runnables posted here run on it.
     */
    static final Handler handler = new Handler();

/*********** GPS TIMEOUT *************/
    private static final Runnable updateTimer = new GpsTimeoutChecker();

    /**
     * Drops any pending main-process run. A run already executing finishes normally.
     */
    public static void StopPAPAGOJNIProc() {
        handler.removeCallbacks(Mainproc);
    }

    public static void ReStartJNIProc() {
        // Removing before posting keeps exactly one pending Mainproc, however often this is
        // called.
        handler.removeCallbacks(Mainproc);
        handler.post(Mainproc);
    }
      
/********* GPS/Location Related Part (End) **********/    
   
   public static ArrayList QPinCandidateResult = new ArrayList();   
   /**
    * Raw, unsynchronized lists. Each Insert method appends one object, and they are read and
    * cleared on whichever threads call them.
    */
   public static ArrayList QPinResult= new ArrayList();  
  
   
   public static void InsertQPinFindCandidateList(javaQPinFindCandidateData mQPinObject)
   {               
	     QPinCandidateResult.add(mQPinObject);
   }
    
   public static void InsertQPinResultList(javaQPinResultData mQPinObject)
   {               
	     QPinResult.add(mQPinObject);
   }
   
   public static ArrayList CityItems = new ArrayList();   
   public static ArrayList TownItems = new ArrayList();  
   
   public static void InsertCityList(javaSCityInfo mCityObject)
   {               
	     CityItems.add(mCityObject);
	          
   }

   public static void InsertTownList(javaSTownInfo mTownObject)
   {               
	     TownItems.add(mTownObject);
	          
   }
   
   public static ArrayList FindResultItems = new ArrayList();   
   /**
    * Appends to the shared result list that each Get*Result method clears just before its native
    * query.
    */
   public static void InsertResultdatatoList(JavaSGisObjects mResultObject)
   {		          
    	FindResultItems.add(mResultObject);    
   }    
   
   public static ArrayList MyPOILayerItems = new ArrayList(); 
   public static void InsertMyPOILayertoList(JavaSMyPOILayer mResultObject)
   {		          
    	MyPOILayerItems.add(mResultObject);    
   }
   
   public static ArrayList MyPOIDataItems = new ArrayList(); 
   public static void InsertMyPOIDatatoList(JavaSMyPOIInfo mResultObject)
   {		          
	    MyPOIDataItems.add(mResultObject);    
   }
   
   
   public static ArrayList TTSListArray = new ArrayList(); 
   /**
    * Appends to the queue that playPrilarenTTS feeds; CleanTTS empties it.
    */
   public static void InsertTTStoList(String mResultObject)
   {		          
	    TTSListArray.add(mResultObject);    
   }   
   
   /**
    * Clears in place, so code that holds a reference to the list sees it empty.
    */
   public  static void CleanTTS()
   {		          
	    if(TTSListArray != null) {
        	TTSListArray.clear();
	    }    	    
   }
   
   public static ArrayList WavFileArray = new ArrayList(); 
   public static void InsertWaveFiletoList(String mResultObject)
   {		          
	    WavFileArray.add(mResultObject);    
   }   
   
   public static void CleanWaveFileList()
   {		          
	    if(WavFileArray != null) {
        	WavFileArray.clear();
	    }    	    
   }   
   
   
   public static ArrayList MapsItems = new ArrayList();
   public static void InsertMapsDataTonList(JavsSMAPSEEKINFOV9 mResultObject)
   {		          
    	MapsItems.add(mResultObject);
   }
   
   /**
    * Reads the most recent task's top activity and compares its full class name to a fixed string.
    * get(0) throws when getRunningTasks returns an empty list.
    */
   private boolean isInLauncher() 
   {
       final ActivityManager manager = (ActivityManager)Papago.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
       List<RunningTaskInfo> task = manager.getRunningTasks(1);
       RunningTaskInfo  runningActivity  =  task.get(0);
       String className = runningActivity.topActivity.getClassName();
       return (className.equals("tw.com.velrenia.nativeui"));
   } 
  
    
   public static void SetRoutingBar(int nstatus)
   {        
        g_nstatus  = nstatus;     
   }    

   /**
    * Stores raw progress values as given, with no range check against each other.
    */
   public static void SetRoutingProcess(int CurrentProgress, int MaxProgress)
   {        
        g_nProV  = CurrentProgress;
        g_nMaxV  = MaxProgress;
   }   

   public static void OpneNaviSceneRouteBar()
   {        
	    Intent intent = new Intent();
	    intent.setClass(Papago.getAppContext(), NaviScene.class);
	    

        PackageManager pm = Papago.getAppContext().getPackageManager();
        intent.resolveActivity(pm);
        ResolveInfo info=pm.resolveActivity(intent, 0);
   }   

   static void OpenPPGRouteResult()
   {        
     	mActivity.openRouteResultList();
   }

   /**
    * Clears FindResultItems before the native query, so entries from an earlier query are gone
    * before new ones can be appended through InsertResultdatatoList.
    */
   public static void GetRouteResultdata ()   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_GetRouteResultData();   	    
   }
   
   
   /**
    * Depends on init(TargetMenu) having stored mTargetMenu.
    */
   static void OpenPPGFindPhoneResultView(FindResultType fragType)
   {   
	   mTargetMenu.openFindResult(fragType);
   }
   
   static void OpenPPGFindNearBy(FindResultType fragType)
   {   
  	 mActivity.openFindResultList(fragType);
   }

   /**
    * The native side receives the enum's ordinal, so reordering FindResultType constants changes
    * which search runs.
    */
   public static void GetFindResultdata (FindResultType fragType)   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_FindFunction(fragType.ordinal());
   }
   
   public static void GetFindNearbyResultdata (FindResultType fragType)   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_GoNearByPOI();
   }
   
   public static void GetMapBrowserNearbyResultdata ()   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_MapBrowserNear();
   }
   
   /**
    * Passes nType and param through unchanged after clearing the shared list.
    */
   public static void GetMapBrowserNearbyResultdataByPoint (int nType, int param )   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_MapBrowserNearByPnt(nType,param);
   }
   
   public static void GetNaviMapNearbyResultdata ()   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_NaviMapNearBy();
   }
   
   public static void GetFindByPhoneNOResultData (String strMyString)   
   {
	    if(FindResultItems != null) {
	    	FindResultItems.clear();
	    }	   
	    Jni_SetFindPhoneNumString(strMyString);
   }   
   
   /**
    * Reads the WAV header of the file whose path the native side returns and gives the byte offset
    * of the sample data. That is the 44-byte canonical RIFF header plus any extra header bytes;
    * extraBytes of 2 gives 46. Any open, parse or read failure is logged and yields 0.
    */
   public static int GetOffsetSize() {
	   int offsetBytes = 0;
	   String mfileRoutFullPath = "";
	   mfileRoutFullPath = Jni_GetVirusPath();
	   File file = null;
	   FileInputStream stream;
	   try {
	         file = new File(mfileRoutFullPath);
	         stream = new FileInputStream(file);
	         WavHeader header = WavFile.readHeader(stream);
	         offsetBytes = header.extraBytes + 44;
       } catch (FileNotFoundException e) {
           e.printStackTrace();
           DebugLog.debug("papagoActivity", "FileNotFoundException !!!!!!!!!!" + mfileRoutFullPath);
       } catch (WavException e) {
           e.printStackTrace();
           DebugLog.debug("papagoActivity", "FileNotFoundException !!!!!!!!!!" + mfileRoutFullPath);
       } catch (IOException e) {
           e.printStackTrace(); 
           DebugLog.debug("papagoActivity", "FileNotFoundException !!!!!!!!!!" + mfileRoutFullPath);
       }
       
       return offsetBytes;
   }
  
   
   static void OpenPPGMyPoiResult()  
   {
        mActivity.openMyPoiList();
   }

   /**
    * Clears MyPOIDataItems, which InsertMyPOIDatatoList appends to, before the native call.
    */
   public static void GetMyPoidata ()   
   {
	    if(MyPOIDataItems != null) {
        	MyPOIDataItems.clear();
	    }	   
	    Jni_GetMyPOIData();   	    
   }

   /**
    * Public entry to the native init. Unlike init(Papago), it does not set the init flag, check
    * the device id or reset the WAV cache.
    */
   public static boolean jni_init(String dataPath, String request)
   {
	    return jniInit(dataPath, request);
   }
   
//--- Common Native Call --------------------------------------------------------------------------------
   /**
    * 指令集
    */
   public static native void commandxPaPaGO(int what, String param1, int param2, int param3);
  
   /**
    * Returns false on failure; getJniInitFailCode exposes the native failure code.
    */
   static native boolean jniInit(String dataPath,String request);
   public static native int getJniInitFailCode(); 
   public static native void jniExit();
   static native void jniGetImei(String strImei);
   public static native void Jni_SetRegisterCode(String regCode);   
   public static native String Jni_GetRealRegCode();
   public static native int Jni_GetRegTdate();
   public static native String Jni_GetVirusPath();
   public static native boolean Jni_IsSimulation();
    
   public static native void Jni_StartSimulation();
   public static native void Jni_StopSimulation();
   
   public static native void Jni_FindPOIAddress(String cityName , String stString, int bUseInputOption, int nType);
   public static native JavaSGisObjects Jni_FindAddrDoorNum( JavaSGisObjects address,String doorNo);
   public static native void Jni_FindFunction(int nType);
 
   
   public static native int Jni_IsHome();
   public static native int Jni_IsOffice();
   
   
   

   public static native void Jni_BrowserFindResult( JavaSGisObjects pOj );
   public static native void Jni_CoordinateFinishtoBrowserMap(long x, long y);
   public static native int Jni_EnKBGetCandidateNum(int state );
   public static native String Jni_EnKBGetCandidateString(int iTable, String stINPT,int b,int  c);
   public static native String Jni_EnKBGetStatsAry(int state);
   public static native String Jni_GetMyPOILayerName( int nIndex );
   public static native int 	 Jni_GetMyPOIIconIndex(int nIndex);

   public static native void Jni_MainProc();
   public static native void Jni_MapBrowserAddPoi();
   public static native JavaSMyPOIInfo Jni_MapBrowserGetPOI();
   public static native JavaSMyPOIInfo Jni_MapBrowserGetPushPin();
   public static native void Jni_MapBrowserHeart();    
   public static native void Jni_MapBrowserNavi();
   
   public static native void Jni_MapBrowserNear();
   public static native void Jni_MapBrowserNearByPnt( int type, int param);
   
   public static native void Jni_MyPOIBrowserMap( int nIndex, JavaSMyPOIInfo pOj );
   public static native void Jni_MyPOINavigation( JavaSMyPOIInfo poi );   
   public static native void Jni_MyPOIDelete( int Index );
   public static native void Jni_SaveMyPOI( JavaSMyPOIInfo pOj );
   

   public static native void Jni_NaviMapAddMyPOI();
   public static native void Jni_NaviMapNearBy();
   
   
   
   public static native void Jni_SetFindPhoneNumString(String phonenum);
   public static native void Jni_SetPushPinNavi( JavaSGisObjects pOj );
   
   // Browser   
   public static native void Jni_GoBrowserMap();   
   // NaviMap   
   public static native void Jni_NaviMapToNavi( JavaSGisObjects pOj ); 
   public static native JavaSGisObjects Jni_GetScreenObject();  
   
   public static native void Jni_SwitchMap( JavsSMAPSEEKINFOV9 pOj );
       
 
   public static native void Jni_InitQPinIme();
   public static native void Jni_UnInitQPinIme();
   public static native void Jni_SearchMap();
    
   public static native void Jni_SceneLoop();   

   
/*====[All Find Function Calls]======*/   
   public static native void Jni_QPinReset();
   public static native void Jni_QPinBackSpace();
   public static native void Jni_QPinAddInput( String stInput );
   public static native void Jni_QPinFindResult();
   public static native String Jni_QPinGetStatsAry();
   public static native String Jni_QPinGetInputResult();  
   
   public static native void Jni_QPinFindCandidate( int iTable,String stInput ,int x,int y);
   public static native void Jni_QPinFindtoResult( int iTable, String stInput ,int x,int y);
   public static native void Jni_NaviZoomIn();
   public static native void Jni_NaviZoomOut();
   public static native void Jni_BrowserMapZoomIn();
   public static native void Jni_BrowserMapZoomOut();
   public static native  javaSPoint Jni_GetGpsNowFromPPG();
   public static native  void Jni_GetCityList();
   public static native  void Jni_GetTownList(int nIndex);
   public static native  void Jni_SaveUserData();
   public static native  void Jni_UpdateMyPOI(int nIndex,  JavaSMyPOIInfo pOj);
   
   
   
   
    // JCV
   public static native void Jni_SetJCVPoint( int x, int y);
   public static native void Jni_SetJCVSize( int x, int y);
   public static native byte[] Jni_GetJunctionView();   
   
/*---[Drive Assist]---*/
   public static native javaSRipeGPSInfo Jni_GetNaviGPSInfo(); 
   public static native void Jni_GetMyPOILayerResutlList();
   public static native void Jni_GetMyPOIData();
   public static native void Jni_GetRouteResultData();
   public static native void Jni_GetPath_FindPOILayerResult(int layer , int Index);
   public static native void Jni_GoBackJob();
   
   
   public static native void Jni_GoHome();
   public static native void Jni_GoOffice();
   public static native void Jni_GoFindAddr();
   public static native void Jni_GoNearByPOI();
   public static native void Jni_GoMyPOIList();
   
   public static native int Jni_GetNaviMapCarMode();
   public static native int Jni_GetNaviPanMode();
   public static native int Jni_GetRampMode();
   public static native int Jni_GetRoadTypeforAction(JavaSGisObjects pOG);
   public static native int Jni_SwitchNaviMapCarMode(int nMode);
   
   
   public static native int Jni_GetScale();
   public static native int Jni_GetScaleLevel();
   public static native int Jni_GetScaleMeter();
   public static native int Jni_GetRoadDefaultSpeedLimit();
   public static native javaSSpeedCamera Jni_GetSpeedWarningObj(); // 测速照相
   public static native JavaSOption Jni_GetPPGOption();
   public static native void Jni_SetPPGOption(JavaSOption pOj);
   
   public static native void Jni_StartNavigation();
   
   public static native void Jni_GoFindPOI();
   public static native void Jni_GoFindTel();
   public static native void Jni_QpinOpenTable(int nTable);

   
   /*---=[Simulation]==-----*/
   public static native void Jni_GoGPSStatus();
    
   public static native void Jni_GOMainMenu();
   
   
   /*------After NaviScene------*/
   public static native void Jni_NaviMapNavi();
   public static native void Jni_NaviMap2DNorthMap(); // 2D 正北
   public static native void Jni_NaviMapCar2D();
   public static native void Jni_NaviMapCar3D();
   public static native void Jni_NaviMapGPSNow();
   public static native void Jni_NaviMapRotate(); 
   public static native void Jni_NaviMapRotateLeft(); 
   public static native void Jni_NaviMapRotateRight(); 
   public static native void Jni_NaviMapCarNaviStop();
   
   
   public static native void Jni_NaviMapOptMute(); 
   public static native void Jni_RoutingNaviEnd();
   public static native void Jni_ReInitPAPAGO(String strProPath);
   public static native void Jni_SetMyPoiStartPoint( JavaSMyPOIInfo pOj );
   public static native void Jni_SetMapAngle( float fAngles);
   
   public static native int      Jni_GetForeGroundJob();
   public static native javaSNaviRouteInfo Jni_GetNaviMapRouteInfo();
   
   public static native javaSGPSRawData Jni_NaviMapGetGpsRawData();
   public static native javaSNaviStickyResult Jni_NaviGetStickyResult();
   public static native int Jni_NaviGetSpeed();
   public static native String Jni_NaviGetScaleUnit();
   
   
/*!!!!!!!!!!!---[System Events from C2D]-----!!!!!!!*/
   public static native  void updateBatteryStatus(int n);
   public static native  void stopPlayVideo();
   public static native  void  updateMap();
   public static native  void  jniUpdateLayout();
   public static native  void  Jni_process_touch(int action,int id,int xe,int y,int pressure);
 
   public static native  void cbSysDialogOK();
   public static native  void cbSysDialogCancel();
   public static native void cbEditInput(String text);
   public static native void cbDownloadTMCFileHandler(int e);
   
   public static native String iPoiP2pGetDestNameNative();
   public static native int iPoiP2pGetDestXNative();
   public static native int iPoiP2pGetDestYNative();

   public static native boolean iPoiP2pSearchPoi(String c);
   public static native boolean iPoiP2pSearchTel(String iPOITelNum);
   public static native boolean iPoiP2pSearchAddressNative(String c1,String c2,String c3);
   public static native boolean iPoiP2pNewDestNative(String c1,String c2,String c3, int x, int y);

   public static native boolean isRoute();

   /**
    * The place's longitude goes in as x and its latitude as y, after the name, address and phone
    * strings.
    */
   public static boolean iPoiP2pNewDest(PlaceInfo place)
   {
	    return iPoiP2pNewDestNative(place.name, place.address, place.phone, place.coordinate.longitude, place.coordinate.latitude);
   }

   /**
    * Mirrors iPoiP2pNewDest: x becomes longitude and y becomes latitude. Only the name and
    * coordinates are filled; the address and phone keep PlaceInfo's defaults.
    */
   public static PlaceInfo iPoiP2pGetDest()
   {
	    PlaceInfo place = new PlaceInfo();
	    place.coordinate.longitude = iPoiP2pGetDestXNative();
	    place.coordinate.latitude = iPoiP2pGetDestYNative();
	    place.name = iPoiP2pGetDestNameNative();
	    return place;
   }

    /**
     * Reads the whole WAV file into memory, then picks a playback path by file name. Click01 and
     * VolumeAdjust go through playWav with the values 53 and 100, while StartUP and every other
     * file go through playStream. File, format and I/O failures are logged and nothing is played.
     */
    public static void PlaySound(String m_SoundFilePath)
    {
    	
        File file = null;
        FileInputStream stream;
        try {
             file = new File(m_SoundFilePath);
             stream = new FileInputStream(file);
             DebugLog.warn("PAPAGO!Life", "PlaySound File = " + m_SoundFilePath);
             WavHeader header = WavFile.readHeader(stream);
             byte[] data = WavFile.readData(header, stream);

             // Matching uses contains, so any path holding "Click01." takes this branch, whatever
             // its directory or extension.
             if (m_SoundFilePath.contains("Click01.")) 
             {
            	 WavFile.playWav(header, data, true, 53);
                 stream.close();
             } 
             else if (m_SoundFilePath.contains("VolumeAdjust."))
             {
               	 WavFile.playWav(header, data, true, 100);
                 stream.close();
             }
             else if (m_SoundFilePath.contains("StartUP.")) 
             {
                 WavFile.playStream(header, data);
                 stream.close();
                 
             
             } else 
             {
            	 WavFile.playStream(header, data);
            	 stream.close();
             }
         } 
        catch (FileNotFoundException e) 
         {
        	e.printStackTrace();
            DebugLog.debug("papagoActivity", "FileNotFoundException !!!!!!!!!!" + m_SoundFilePath);            
         } 
        catch (WavException e) 
         {
            	e.printStackTrace();
                DebugLog.debug("papagoActivity", "WaveFile.WavException !!!!!!!!!!" + m_SoundFilePath);
           } 
        catch (IOException e) 
         {
            	e.printStackTrace();
                DebugLog.debug("papagoActivity", "IOException !!!!!!!!!!" + m_SoundFilePath);         
            }      
        }   
    
    static void SendSMS(String iPOIPhoneNum, String iPOIPhoneMSg) 
    {
    	mActivity.showSmsToast(iPOIPhoneNum, iPOIPhoneMSg);    	
	}

    static void SetCCTVPos( int x , int y)
    {
    	mActivity.setCctvPosition(x, y);
    }

    static void SetCCTVScreen( int x , int y)
    {
    	mActivity.setCctvScreenSize(x, y);
    }

    static boolean OpenCurrentCCTV()
    {
    	return mActivity.openCctv(null);
    }
    
    static boolean OpenCCTV( String iUrl )
    {
    	return mActivity.openCctv(iUrl);
    }

    static void CloseCCTV()
    {
    	mActivity.closeCctv();
    }
    
    /**
     * The flag is set only after the activity call returns, so an exception there leaves it
     * unchanged.
     */
    static void StartRecordVideo() 
    {
    	mActivity.startVideoRecording();
    	recordvideo = 1;
	}
    
    static void StopRecordVideo() 
    {
    	mActivity.stopVideoRecording();
    	recordvideo = 0;
	}
    
    static void ChangeNaviButtonStatus() 
    {
    	mActivity.changeNaviButtonStatus();
	}

    static void ChangeMainMenuButtonStatus() 
    {
    	mActivity.changeMainMenuButtonStatus();
	}
    
    static void ClearDVRPlaylist() 
    {
    	mActivity.deleteVideoFiles();
	}

    static void SetCCTVMode( int mode ) 
    {
    	mActivity.setCctvMode( mode );
    }

    /**
     * Clears the three playback request flags together.
     */
    static void ResetPlayback() 
    {
    	playpreviousvideo = 0;
    	playnextvideo = 0;
    	stopplayvideo = 0;
	}

    static void PlaySoundBlock(String mSoundFilePath)
 	{
 		PlayPCMBlock(mSoundFilePath);
 	}
    
 	/**
 	 * Blocks the caller until the sound thread notifies this path's lock, with no timeout. Calling
 	 * put inside the synchronized block means the consumer cannot take the lock and notify until
 	 * wait() releases it, so the notify cannot arrive before the wait begins. put itself blocks
 	 * while the queue already holds three entries. An interrupt is printed and the method returns.
 	 */
 	static void PlayPCMBlock(String mSoundFilePath)
 	{
 		// a fresh instance serves as the lock the player thread notifies once played
 		String sb = new String(mSoundFilePath);    		
 		try {
 			synchronized (sb) {
 				audioTrackQueue.put(sb);
 				sb.wait();
 			}
 		} catch (InterruptedException e) {
			e.printStackTrace();
 		}
 	}

 	/**
 	 * Set in init(Papago); SimulateButtonVibrate throws before then.
 	 */
 	static Vibrator mVibrator;
 	static MediaPlayer s_mp;
	static void SimulateButtonVibrate()
	{
		// Android reads this pattern as alternating off and on durations in milliseconds: wait 1,
		// vibrate 1, pause 40, vibrate 41. The -1 repeat index plays it once.
		long [] pattern = {1, 1, 40, 41}; 
		mVibrator.vibrate(pattern, -1);
	}
	
	/**
	 * Queues a dialog request of type 2 with the title and number, then asks the activity to run
	 * its pending jobs at once.
	 */
	static void EditNumber(String title, int number)
	{   
        Papago.setDialogRequest(title, number, 2);		
        mActivity.processPendingJob();
	}

	static void ShowInput(String str, int caption)
	{
   	    // A third argument of 1 shows the input text with its caption; HideInput sends 0 with a
   	    // placeholder string.
   	    Papago.updateInputText(str, caption, 1);
	}
	
	static void HideInput()
	{
		Papago.updateInputText("discard", 0, 0);
	}
		
	/**
	 * ACTION_CALL dials at once without user confirmation. It needs the CALL_PHONE permission, or
	 * startActivity throws a SecurityException.
	 */
	static void MakeCall( String iPOIPhoneNum )
	{
		DebugLog.debug("Papago", "MakeCall" + iPOIPhoneNum + " ...");
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + iPOIPhoneNum));
		mActivity.startActivity(intent);
	}
	
    public static String mSysDialog_Title = null;
    public static String mSysDialog_Content = null;

    public static String mSysDialog_PosBtnText = null;
    public static String mSysDialog_PNegBtnText = null;
       
    // 1: info type
    // 2: confirm type    
    static void SysDialog(String title, String message, int type)
	{
		mSysDialog_Title = title;
		mSysDialog_Content = message;

		switch(type)
		{
			case 1:
			     mSysDialog_PosBtnText = (String) mActivity.getResources().getText(R.string.alert_dialog_ok);
			     mSysDialog_PNegBtnText = null;
			     break;
			case 2:
			     mSysDialog_PosBtnText = (String) mActivity.getResources().getText(R.string.alert_dialog_ok);
			     mSysDialog_PNegBtnText = (String) mActivity.getResources().getText(R.string.alert_dialog_cancel);
			     break;
 		}

		// The title and message travel through the static fields above, not through this request,
		// which passes null and 0.
		Papago.setDialogRequest(null, 0, 6);
		mActivity.processPendingJob();
	}

	static void StartDownloadTMCFile(String url, String fileName)
  	{
		mActivity.downloadTmcFile(url, fileName);
  	}

	static void StopDownloadTMCFile()
	{
		mActivity.stopTmcDownload();
	}
	
	/**
	 * Reports authorized unless engineering mode is set to skip registration.
	 */
	static boolean IsAPKAuthorized()
	{
		return (!EngineeringModeDialog.getSkipRegisterMode());
	}
	
	static String GetNAVIPath()
	{
		return Papago.dataDir;
	}

	static String GetFileSeparator() 
	{
		return Papago.fileSeparator;
	}
	
	static String GetProductTag()
	{
		return Papago.lastErrorText;
	}
	
	static String AndroidAPKVersionString()
	{
		return Papago.buildInfo;
	}
	
    static void AppExit() 
    {    	
      Papago.exitApp();
    }

	public static void OpenNaviveMainMenu()
	{
		mActivity.openMainMenu();
	}

	public static void OpenNaviveStartNavigation()
	{
		mActivity.openStartNavigation();
	}
	
	/**
	 * Converts coordinates held as millionths of a degree to degrees. For example, 25033000
	 * becomes 25.033 and 121565000 becomes 121.565.
	 */
	static void OpenStreetView(int lat ,int lon) 
	{
		double dlat = (double)lat/(double)1000000;
		double dlon = (double)lon/(double)1000000;
		
		mActivity.openStreetView(dlat, dlon,false);
	}
	    
    /**
     * Capacity 3, so a fourth PlayPCMBlock caller blocks in put until the sound thread takes an
     * entry.
     */
    static BlockingQueue audioTrackQueue = new LinkedBlockingQueue<String>(3);
    static final Thread audioTrackThread = new Thread(new SoundQueueTask(), "PlaySoundBlock");
    static {
        // As a daemon, the sound thread does not keep the process alive. It starts when this class
        // is first initialized.
        audioTrackThread.setDaemon(true);
        audioTrackThread.start();
    }
     
    public static boolean bstartvideoplay = false;
}
