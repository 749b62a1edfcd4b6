/*
 * Shows a GPS status screen over an orientation-dependent background: date, time, coordinates and
 * a fixed, not-fixed or off label. Location and GPS status listeners are registered in onResume
 * and removed in onPause. A Handler posts updateRunnable 100 ms after each resume. updateStatus
 * reads the native GPS info together with the hasFix and providerEnabled flags. onStop detaches
 * and recycles the background bitmap, and onResume recreates it before the screen is shown again.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PPGGPSStatusView extends PPGBaseActivity{
	GPSView gpsView;
	LocationManager locationManager;
	/**
	 * Passed to requestLocationUpdates: at most one update per 1000 ms, with no minimum distance.
	 */
	private int minTime = 1000;
	private int minDistance = 0;
	boolean hasFix = false;
	boolean providerEnabled = false;
	final Handler handler = new Handler();
	
	final void updateStatus(){
		long timeStarted = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		// Date, time and coordinates are refreshed only while hasFix is false; once a fix is
		// reported they keep their last values.
		if(!hasFix){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(new Date());
			((TextView)findViewById(R.id.gpsstatus_txt_date)).setText(date);
			
			sdf = new SimpleDateFormat("HH:mm:ss");
			date = sdf.format(new Date());
			((TextView)findViewById(R.id.gpsstatus_txt_time)).setText(date);

			javaSRipeGPSInfo pt = PapagoJNI.Jni_GetNaviGPSInfo();
			
			// Coordinates are integers in millionths, e.g. nPntGis_X 121500000 becomes 121.5. A
			// zero or negative value on either axis leaves both fields unchanged.
			if(pt.nPntGis_X > 0 && pt.nPntGis_Y > 0)
			{
				double lon = pt.nPntGis_X / 1000000.0;
				double lat = pt.nPntGis_Y / 1000000.0;
				((TextView)findViewById(R.id.gpsstatus_txt_corr_x)).setText(String.valueOf(lon));
				((TextView)findViewById(R.id.gpsstatus_txt_corr_y)).setText(String.valueOf(lat));
			} 
		}
		// Only these three combinations change the label; others, such as the native update status
		// set while hasFix is false, leave the previous text.
		if(PapagoJNI.m_bGPSUpdataStatus && providerEnabled && hasFix){
			((TextView)findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_fixed));
		}else if(!PapagoJNI.m_bGPSUpdataStatus && !providerEnabled){
			((TextView)findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_off));
		}else if(!PapagoJNI.m_bGPSUpdataStatus && providerEnabled){
			((TextView)findViewById(R.id.gpsstatus_txt_gpsstatus)).setText(getResources().getString(R.string.ids_native_gps_status_notfixed));
		}
	}
	
	final private Runnable updateRunnable= new GpsStatusRefresher(this);
	
	private LocationListener locationListener = new GpsLocationListener(this);
	
	private GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void registerGpsListeners() {
    	// The manager is fetched once and reused across resumes.
    	if(locationManager == null){
    		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    	}
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                minDistance, locationListener);
        locationManager.addGpsStatusListener(gpsStatusListener);
    }

    private void unregisterGpsListeners() {
    	if(locationManager != null){
    		locationManager.removeGpsStatusListener(gpsStatusListener);
    		locationManager.removeUpdates(locationListener);
    	}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The layout is inflated again on each resume, so every view is looked up afresh
		// afterwards.
		setContentView(R.layout.gps_status);
		BitmapDrawable bg;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Displays taller than wide use the portrait background; all others, square included, use
		// the landscape one.
		if(dm.heightPixels > dm.widthPixels)  // portrait 
		{
			Bitmap bg_p = BitmapFactory.decodeResource(getResources(), R.drawable.bg_gps_pro);
			findViewById(R.id.gpsstatus_bg).setBackgroundDrawable(	
					new BitmapDrawable(getResources(), bg_p));
			bg = new BitmapDrawable(ImageUtility.loadBitmap(this, R.drawable.bg_gps_pro, 
					 Bitmap.Config.RGB_565, 2));
			findViewById(R.id.gpsstatus_bg).setBackgroundDrawable(bg);
		}
		else
		{
			Bitmap bg_l = BitmapFactory.decodeResource(getResources(), R.drawable.bg_gps_land);
			findViewById(R.id.gpsstatus_bg).setBackgroundDrawable(	
					new BitmapDrawable(getResources(), bg_l));
			bg = new BitmapDrawable(ImageUtility.loadBitmap(this, R.drawable.bg_gps_land, 
					 Bitmap.Config.RGB_565, 2));
			findViewById(R.id.gpsstatus_bg).setBackgroundDrawable(bg);
		}
		gpsView = (GPSView)findViewById(R.id.GPSView);
		registerGpsListeners();
		// Removing pending callbacks first keeps a repeated resume from queuing a second refresh.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 100);
	}
	@Override
	public void onPause(){
		super.onPause();
		unregisterGpsListeners();
		handler.removeCallbacks(updateRunnable);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		BitmapDrawable bg;
		// The background is detached before its bitmap is recycled so the view no longer draws it.
		// The cast relies on the BitmapDrawable set in onResume.
		if (findViewById(R.id.gpsstatus_bg).getBackground() != null) {
			bg = (BitmapDrawable) findViewById(R.id.gpsstatus_bg).getBackground();
			if (bg != null) {
				findViewById(R.id.gpsstatus_bg).setBackgroundResource(0);
				bg.setCallback(null);
				bg.getBitmap().recycle();
			}
		}		
		System.gc();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Papago.activityStack.remove(this);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{		
			finish();
			return true;
		}
		else 
			return super.onKeyDown(keyCode, event);
	}

	public static List entries = new ArrayList();
}
