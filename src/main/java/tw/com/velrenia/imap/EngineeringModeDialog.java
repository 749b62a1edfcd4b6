/*
 * Handles clicks in the engineering menu and holds the developer switches behind it. Logging, iMap
 * dev mode, profile info and skip-register flags are stored in SharedPreferences and mirrored in
 * static fields, so every instance and every static caller sees the same state. Each static method
 * uses the Activity stored by the most recent constructor call. Turning dev mode on also reads a
 * text file from external storage to get URL overrides, then restarts an external service with the
 * new settings. GPS items drive PapagoJNI.gpsRecorder and a one-second playback timer.
 */
package tw.com.velrenia.imap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.ixretix.M11VietMap.Papago;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.velrenia.util.DebugLog;

public class EngineeringModeDialog implements DialogInterface.OnClickListener {
	
	/**
	 * Replaced by each constructor call and used by every static setter and isImapDevMode; those
	 * methods throw NullPointerException if they are called before any instance exists.
	 */
	private static Activity context;
	
	private static Timer devTimer = null;

	private static boolean skipRegisterMode = false;
	
	private static boolean profileInfoMode = false;
	
	/**
	 * Maps an original zip URL to its replacement. It stays null until the config file supplies a
	 * valid line, and it is reset to null if reading the file fails.
	 */
	private static Hashtable replaceUrlMap = null;
	
	private static String serverUrlReplace = null;
	
	/**
	 * Assigned elsewhere; item 6 shows dialog 103 only when this field is non-null.
	 */
	public static Activity currentActivity = null;
	
	/**
	 * Reloads the flags from storage so the static fields match what was last committed. Logging
	 * is read from the app-wide preferences file, and the other flags come from this activity's
	 * private preferences.
	 */
	public EngineeringModeDialog(Activity context) {
		EngineeringModeDialog.context = context;
		
		SharedPreferences prefs = EngineeringModeDialog.context.getPreferences(Activity.MODE_PRIVATE);
		skipRegisterMode = prefs.getBoolean("SKIP_REGISTER_MODE", false);
		profileInfoMode = prefs.getBoolean("PROFILE_INFO_MODE", false);
		DebugLog.enabled = context.getSharedPreferences("com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE).getBoolean("bLogging", false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		DebugLog.debug("EngineeringModeContract", "[Engineering Mode] clicked - item = " + which);
		
		// The "which" value is the menu index from EngineeringMenuItems. Item 2 only displays
		// information. Item 6 opens dialog 103 instead of calling setGpsPlayback(true) itself.
		switch(which) {
		case 0:
			setLoggingEnabled(!DebugLog.enabled);
			break;
		case 1:
			toggleImapDevMode();
			break;
		case 2:
			
			break;
		case 3:
			setGpsRecording(false);
			break;
		case 4:
			setGpsRecording(true);			
			break;
		case 5:
			setGpsPlayback(false);
			break;
		case 6:
			if (currentActivity != null) {
				currentActivity.showDialog(103);
			}			
			break;
		case 7:
			setProfileInfoMode(!profileInfoMode);
			break;
		case 8:
			setSkipRegisterMode(!skipRegisterMode);
			break;
		case 9:
			String msg = "getExternalStorageDirectory() = " + Environment.getExternalStorageDirectory().getAbsolutePath();
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.show();
			break;
		default:
			DebugLog.debug("EngineeringModeContract", "[Engineering Mode] None matched - ignore.");
			break;
		}
		// Runs for every index, including unmatched ones, so the menu always closes after a click.
		dialog.dismiss();
				
		
		
	}

	public static void setProfileInfoMode(boolean isOn) {		
		SharedPreferences prefs = context.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		profileInfoMode = isOn;
		ed.putBoolean("PROFILE_INFO_MODE", profileInfoMode);
		ed.commit();		
	}

	public static boolean getProfileInfoMode() {
		return profileInfoMode;		
	}

	/**
	 * Commits the flag first and then calls Papago.checkRegisterStatus, so that check sees the new
	 * value.
	 */
	public static void setSkipRegisterMode(boolean isOn) {		
		SharedPreferences prefs = context.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		skipRegisterMode = isOn;
		ed.putBoolean("SKIP_REGISTER_MODE", skipRegisterMode);
		ed.commit();		

		
		Papago.checkRegisterStatus();		
	}

	public static boolean getSkipRegisterMode() {
		return skipRegisterMode;		
	}

	/**
	 * Writes to the same preferences file and key that the constructor reads, so the choice lasts
	 * across restarts.
	 */
	public static void setLoggingEnabled(boolean toEnable) {
		
		DebugLog.enabled = toEnable;
		
		SharedPreferences prefs = context.getSharedPreferences("com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("bLogging", toEnable);
		edit.commit();
		
		DebugLog.debug("EngineeringModeContract", "enableLogging() - _isEnableLogging = " + DebugLog.enabled);		
	}
	
	/**
	 * Reads iMapDevInst.txt line by line. Each ZIP line adds one mapping, and a repeated original
	 * URL keeps the later replacement. Each SERVER line overwrites the server URL, and a blank
	 * value becomes null. For example, "ZIP_FILE_URL_REPLACE = a / b" maps a to b, but "a / b / c"
	 * splits into three parts and is skipped. A missing or unreadable file clears the map but
	 * keeps serverUrlReplace.
	 */
	public static void loadDevConfigFile() {
			
		BufferedReader reader = null;
		try {
			DebugLog.debug("PAPAGO!Life", "iMapDevModeFileReader = " + Environment.getExternalStorageDirectory().toString());
					
			reader =
				new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(), "iMapDevInst.txt")));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				
				// Lines look like "ZIP_FILE_URL_REPLACE = <original> / <replacement>"
				// or "SERVER_URL_REPLACE = <server>".
				
				if (line.startsWith("ZIP_FILE_URL_REPLACE = ")) {
					final String ZIP_FILE_URL_REPLACE = "ZIP_FILE_URL_REPLACE = ";
					String val = line.substring(ZIP_FILE_URL_REPLACE.length(), line.length());
					if (val != null) {
						// The separator includes the spaces, so "a/b" without spaces gives one
						// part and adds no mapping.
						String[] valArr = val.split(" / ");
						if (valArr != null && valArr.length == 2) {
							if (replaceUrlMap == null) {
								replaceUrlMap = new Hashtable();
							}
							
							replaceUrlMap.put(valArr[0], valArr[1]);
							DebugLog.debug("EngineeringModeContract", ZIP_FILE_URL_REPLACE + " = " + valArr[0] + " / " + valArr[1]);
						}						
					}
				} else
				if (line.startsWith("SERVER_URL_REPLACE = ")) {
					final String SERVER_URL_REPLACE = "SERVER_URL_REPLACE = ";
					String val = line.substring(SERVER_URL_REPLACE.length(), line.length());
					serverUrlReplace = val.trim();
					if (serverUrlReplace.length() == 0) {
						serverUrlReplace = null;
					}
					DebugLog.debug("EngineeringModeContract", SERVER_URL_REPLACE + " = " + serverUrlReplace);
				}
				
			}
			
		} catch (FileNotFoundException e) {
			DebugLog.debug("EngineeringModeContract", e.toString());
			// Mappings read before an error are dropped too, leaving getReplacementUrl returning
			// null for every URL.
			replaceUrlMap = null;
		} catch (IOException e) {
			DebugLog.debug("EngineeringModeContract", e.toString());
			replaceUrlMap = null;
		} finally {
			// the file is closed on every path; a failed close leaves nothing to do
			try { if (reader != null) reader.close(); } catch (IOException e) { }
		}
		
	}
	
	public static String getServerUrlReplace() {
		return serverUrlReplace;
	}

	/**
	 * Returns null both when no config was loaded and when the URL has no mapping.
	 */
	public static String getReplacementUrl(String orig) {
		return replaceUrlMap == null ? null : (String) replaceUrlMap.get(orig);
	}
	
	public static void toggleImapDevMode() {

		SharedPreferences prefs = context.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		// Computed before the commit; once committed, isImapDevMode() returns this new value, so
		// the check further down sees the updated mode.
		boolean valToSet = !isImapDevMode();
		ed.putBoolean("IMAP_DEV_MODE", valToSet);
		ed.commit();		


		Uri uri = Uri.parse("content://wsfms.goyourlife.com/");
		Intent iService = new Intent(Intent.ACTION_EDIT, uri);
		iService.setPackage("com.goyourlife.services");	// a service intent must be explicit (API 21+)
		// The service is stopped before it is started again, so it restarts with the new extras
		// and does not keep running on its old state.
		context.stopService(iService);
		iService.putExtra("com.goyourlife.imap", valToSet);
		// The config file is reloaded only when turning dev mode on, so the server override is
		// sent only then.
		if (isImapDevMode()) {
			loadDevConfigFile();
			final String serverUrl = getServerUrlReplace();
			if (serverUrl != null && serverUrl.length() > 0) {
				iService.putExtra("com.goyourlife.imap.server", serverUrl);
			}
		}
		context.startService(iService);
					
		
		
		String message = "iMapDevMode() = " + isImapDevMode() + " - will be applied next run";
		DebugLog.debug("EngineeringModeContract", message);		
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.show();
		
		
	}

	/**
	 * Reads preferences on every call, with no cached copy, so it always reflects the last commit.
	 */
	public static boolean isImapDevMode() {
		SharedPreferences prefs = context.getPreferences(Activity.MODE_PRIVATE);
		return prefs.getBoolean("IMAP_DEV_MODE", false);
	}
	
	public static void setGpsRecording(boolean on) {

		// Samples still waiting for a full batch are written to the file they were taken for.
		PapagoJNI.gpsRecorder.recording = on;
		PapagoJNI.gpsRecorder.writePending();
		// The new file name is made only after pending samples are written, and only when
		// recording is turned on.
		if (on) {
			PapagoJNI.gpsRecorder.makeFileName();
		}   		

	}
	
	/**
	 * Turning playback on does more only when a recorded output file exists. It cancels any
	 * earlier timer, resets the replay index, starts a new timer and loads the records. If no file
	 * exists, only the loading flag changes. Turning it off stops the timer and clears the loaded
	 * records.
	 */
	public static void setGpsPlayback(boolean on) {

		PapagoJNI.gpsRecorder.loading = on;
		if (on) {
			
			if (PapagoJNI.gpsRecorder.hasOutputFile()) {

				if( devTimer != null )
				{
					devTimer.cancel();
					devTimer = null;
				}

				// Resets the index so replay starts from the first record.
				Papago.gpsReplayIndex = 0;

							      		
				devTimer = new Timer("GPS Recorder playback");		
				TimerTask devTask = new GpsPlaybackTask();
				
				// The first tick comes after 1000 ms and the rest every 1000 ms. Each tick runs
				// GpsPlaybackTask, which posts a message to Papago.mainHandler.
				devTimer.schedule(devTask, 1000, 1000);
				
				
				PapagoJNI.gpsRecorder.loadRecords();				      		
			}			
		} else {
			
			if( devTimer != null )
			{
				devTimer.cancel();
				devTimer = null;
			}
			
			PapagoJNI.gpsRecorder.clearRecords();
		}		
	}
}
