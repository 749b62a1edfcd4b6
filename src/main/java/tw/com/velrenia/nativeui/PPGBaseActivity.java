/*
 * Base activity for MapView and PPGAbout. It keeps the screen on, adds each instance to
 * Papago.activityStack on create and removes it on destroy, and applies the system language from
 * the native options once PapagoJNI is initialised. On each resume it either restores location
 * updates and the native process after a return from the background, or, when PapagoJNI.init is
 * false, finishes every stacked activity and kills the process. It also sends volume keys to the
 * music stream and can build a GPS settings dialog.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;
import tw.com.velrenia.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PPGBaseActivity extends Activity{
	private SystemDialogMonitor eventHelper = new SystemDialogMonitor(this);
	private ArrayList pendingList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		DebugLog.error("PPGBaseActivity", "onCreate(), intent = " + intent);
		
		System.gc();
		Papago.activityStack.add(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(pendingList == null)
			pendingList = new ArrayList();

		// setLocale reads the native options, so it is skipped until PapagoJNI.init is true.
		if(PapagoJNI.init)
			PapagoJNI.setLocale(PapagoJNI.Jni_GetPPGOption().nSystemLang, this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DebugLog.error("PPGBaseActivity", "onDestroy(), intent = " + getIntent());

		Papago.activityStack.remove(this);
		System.gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		DebugLog.error("PPGBaseActivity", "onResume(), intent = " + getIntent());

		System.gc();
		
		// Runs once per return from the background, because the flag is cleared below.
		if(Papago.isBackgrounded)
		{
			if((PapagoJNI.locationManager != null) && (PapagoJNI.gpsListener != null))
			{
				if(PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		        	// GPS updates are requested with zero minimum time and distance; network
		        	// updates are limited to at most every 20 seconds and 10 metres. Both go to
		        	// the same shared listener.
		        	PapagoJNI.locationManager.requestLocationUpdates(
		                LocationManager.GPS_PROVIDER,
		                0,
		                0,
		                PapagoJNI.gpsListener);
				}
				if(PapagoJNI.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
					PapagoJNI.locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							20*1000,
							10,
							PapagoJNI.gpsListener);
				}
			}
			DebugLog.info("PPGBaseActivity", "requestLocationUpdates");
			Papago.isBackgrounded = false;
			PapagoJNI.ReStartJNIProc();
			
			if(Papago.notificationManager != null)
				Papago.notificationManager.cancelAll();
		}
		// When the native side is not initialised, every activity on the stack is finished, the
		// stack is cleared and the process is killed, so no screen carries on.
		if(!PapagoJNI.init)
		{
			for (Activity a : (List<Activity>) Papago.activityStack) {
				a.finish();
			}
			Papago.activityStack.clear();
			
			if(PapagoJNI.init)
				PapagoJNI.jniExit();
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else if(!PapagoJNI.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && PapagoJNI.isGPSSettingFirst)
		{
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Intent intent = getIntent();
		DebugLog.error("PPGBaseActivity", "onStop(), intent = " + intent);

		System.gc();
	}
	
	/**
	 * Id 102 builds a GPS settings prompt whose OK and cancel buttons go to
	 * LocationSettingsListener and DismissDialogListener. A subclass that overrides onCreateDialog
	 * without calling super replaces it.
	 */
	private static final int DIALOG_SHOWGPSSETTING = 102;
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        	//gps setting
        	case DIALOG_SHOWGPSSETTING:{
                dialog = new AlertDialog.Builder(PPGBaseActivity.this)
				.setIcon(R.drawable.icon_logo)
	            .setTitle(R.string.app_name)
	            .setMessage(R.string.alert_dialog_gpssetting)
	            .setPositiveButton(R.string.alert_dialog_ok, new LocationSettingsListener(PPGBaseActivity.this))
				.setNegativeButton(R.string.alert_dialog_cancel, new DismissDialogListener(PPGBaseActivity.this))
	            .create();
        		break;
        	}
        }
        return dialog;
    	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys change the music stream, showing the system volume UI with a sound; all
		// other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			((AudioManager)getSystemService(Context.AUDIO_SERVICE))
				.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			((AudioManager)getSystemService(Context.AUDIO_SERVICE))
				.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
