/*
 * Hosts the navigation app's main screen and glues the native engine, a background map-service
 * handler, dialogs and storage housekeeping together. onCreate runs initNative, which loads the
 * native library and locates the data folder. It then either starts the native session directly
 * or, on newer platforms, builds the IMapHandler on a background HandlerThread and posts it an
 * INIT_REQ. Most state is static and is shared with other screens and native callbacks: dialog
 * parameters, the input box, the data path, the recording list and the map-update model. Dialogs
 * are requested by setting dialogId, dialogMessage and dialogMaxLength first, then calling
 * showDialog, or by setting pendingDialogFlag and later calling processPendingJob.
 */
package com.ixretix.M11VietMap;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pelnevan.AudioStreamCallback;
import com.pelnevan.BitmapView;
import com.pelnevan.PapagoJNI;
import com.pelnevan.VideoPlayer;
import com.pelnevan.VideoRecorder;
import com.pelnevan.X8VN.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import tw.com.velrenia.data.PpgmAccountInfoData;
import tw.com.velrenia.model.GeoUri;
import tw.com.velrenia.model.PlaceInfo;
import tw.com.velrenia.model.PoiParser;
import tw.com.velrenia.imap.DownloadRequest;
import tw.com.velrenia.imap.EngineeringModeDialog;
import tw.com.velrenia.imap.IMapHandler;
import tw.com.velrenia.imap.ErrorResult;
import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.imap.InsufficientSpaceException;
import tw.com.velrenia.imap.ImapUpdateType;
import tw.com.velrenia.imap.NaviMapResult;
import tw.com.velrenia.imap.NetworkType;
import tw.com.velrenia.imap.PapagoLifeDbHelper;
import tw.com.velrenia.util.DebugLog;
import tw.com.velrenia.nativeui.FindResultType;
import tw.com.velrenia.nativeui.FuncList;
import tw.com.velrenia.nativeui.ImageUtility;
import tw.com.velrenia.nativeui.MainMenu;
import tw.com.velrenia.nativeui.NaviScene;
import tw.com.velrenia.nativeui.PPGFindResultList;
import tw.com.velrenia.nativeui.PPGMyPOIList;
import tw.com.velrenia.nativeui.PPGRouteResultList;
import tw.com.velrenia.nativeui.PPGTabWeather;
import tw.com.velrenia.nativeui.SystemDialogMonitor;
import tw.com.velrenia.storage.FileUtils;
import tw.com.velrenia.storage.FreeSpaceStorageFinder;
import tw.com.velrenia.storage.PathConstants;
import tw.com.velrenia.storage.StoragePathFinder;

public class Papago extends Activity {
	/**
	 * Created in onCreate for every instance; its static getSkipRegisterMode flag also changes how
	 * the registration helpers below behave.
	 */
	public static EngineeringModeDialog appController;
	/**
	 * Built in initServices on the background looper; startMapUpdateDownload, getMapUpdateState
	 * and onDestroy all dereference it, so they assume initServices has already run.
	 */
	static IMapHandler serviceClient;

	static AccountManager accountManager;
	private static int appVersionCode;
	private static Context appContext;

	/**
	 * dialogMessage/dialogMaxLength/pendingDialogFlag/dialogId are shared by
	 * several dialogs; set them before every showDialog call.
	 */
	static String dialogMessage;
	private static String dialogTitle;
	static int dialogId = 0;
	private static int dialogMaxLength = 15;
	static int pendingDialogFlag = 0;
	public static final int DIALOG_REGISTER = 28;
	public static final int DIALOG_INSTALL_SERVICE = 29;
	/**
	 * Every activity added here is finished by exitApp before the process is killed.
	 */
	public static List activityStack = new LinkedList();
	public static AudioStreamCallback streamAudio = null;

	/**
	 * The int cast binds before the remainder, so the millisecond count is first truncated to 32
	 * bits and may be negative; the result lies between -9999 and 9999.
	 */
	public static int sessionCounter = (int) System.currentTimeMillis() % 10000;

	int downloadErrorCode = -10;

	public static int registerState = 0;

	/**
	 * Counted down by decrementHCode; reaching exactly zero selects successCode instead of 1000.
	 */
	public static int pendingCounter = 0;

	public static int pendingCounter2 = 0;

	static int successCode = 4047;
	static int completeCode = 12890000;
	static int registerFlag = 1;
	static long lastTimestamp = 0l;
	static boolean streetviewStartNavi = false;
	static boolean streetViewShown = false;
	static boolean downloadPending = false;
	private String downloadDir;
	private String downloadFileName;

	public static String buildInfo = "X10-General built:120509 20:08";
	public static String lastErrorText = "(null)";
	public static final String fileSeparator = System
			.getProperty("file.separator");
	public static final String lineSeparator = System
			.getProperty("line.separator");
	public static String externalStoragePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static String appFolderName = "VietMapX10";

	/**
	 * Default path, used until loadStorageDirectory finds a folder holding the V25 data and
	 * overwrites it with that folder's prefix.
	 */
	public static String dataDir = externalStoragePath + fileSeparator + "sd"
			+ fileSeparator + appFolderName + fileSeparator;

	static File parentDir = null;

	public static DisplayMetrics displayMetrics = new DisplayMetrics();
	static int pixelFormat = 0;
	static float refreshRate = 0;

	static EditText usernameEdit;
	static EditText inputEdit;
	/**
	 * Mirrors the result of loadStorageDirectory; it decides between dataDir and storageRoot for
	 * the service's home folder and whether the shared bitmap view is attached.
	 */
	static boolean dataDirReady = false;
	private static ArrayList geoUriItems;

	public VideoPlayer videoPlayer = null;
	private FrameLayout papagoPane;
	private int pendingFlag = 0;
	private SensorManager sensorManager;

	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;

	/**
	 * Static list of recording paths, oldest first, shared by scanDvrFiles, createVideoFilePath
	 * and deleteVideoFiles; createVideoFilePath keeps it at eight entries.
	 */
	private static ArrayList videoFiles = new ArrayList();

	public static VideoRecorder videoRecorder = new VideoRecorder();
	public int orientationMode = 0;
	public int screenWidth = 1280;
	public int screenHeight = 720;
	public boolean isNaviRunning = false;

	/**
	 * Cleared in initServices; onResume re-requests location updates only once it is true again.
	 */
	static boolean locationReady;

	IndicationType currentStatus = IndicationType.INVALID;

	CheckBox noMoreCheckBox = null;
	boolean initialized = false;

	long lastUpdateTime = 0l;

	static double streetViewLat;
	static double streetViewLon;

	ProgressDialog downloadProgressDialog = null;
	ProgressDialog waitProgressDialog = null;
	AlertDialog continueRetryDialog = null;

	private HandlerThread handlerThread;

	boolean isLocalized = false;

	SystemDialogMonitor systemDialogMonitor = new SystemDialogMonitor(this);
	static String mapVersion = null;

	private static SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = null;

	AlertDialog registerDialog = null;

	private boolean usePackageCheck = true;

	/**
	 * Message 0 is sent after the store page has been opened, ending this launch.
	 */
	Handler exitHandler = new ExitHandler(this);

	public static int gpsReplayIndex = 0;

	/**
	 * Set in onCreate to uiHandler, so code that has no activity reference can post to this
	 * screen.
	 */
	public static Handler mainHandler = null;

	public static NotificationManager notificationManager = null;

	private static SQLiteDatabase database;

	private BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);

	/**
	 * Installed as mainHandler in onCreate; getUiHandler returns it too.
	 */
	final Handler uiHandler = new IMapMessageHandler(this);

	BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
	BroadcastReceiver networkStateReceiver = new MobileNetworkStateReceiver(this);
	/**
	 * Static, so the flag survives activity recreation; onResume and onDestroy unregister the wifi
	 * and mobile receivers only when it is set, which avoids unregistering twice.
	 */
	static boolean receiversRegistered = false;

	public static String storageRoot = "";

	private final Handler soundHandler = new SoundPlayHandler(this);
	/**
	 * Set by suspendTracking when Back is pressed and cleared in onResume, which then sends
	 * message 0 to resumeHandler.
	 */
	public static boolean isBackgrounded = false;

	private final Runnable pendingRunnable = new NoOpRunnable(this);

	final Handler resumeHandler = new DelayedCheckHandler(this);
	final Runnable foregroundChecker = new ForegroundActivityChecker(this);

	static boolean registerDialogShown = false;
	public static boolean updateAvailable = false;
	public static boolean featureEnabled = true;

	public static int buildYear = 2011;
	public static int buildMonth = 1;
	public static int buildDay = 31;

	static int errorCount = 0;
	/**
	 * Created in initNative; the static accessors getMapUpdateState, addUpdateObserver and
	 * removeUpdateObserver fail if they are called before that.
	 */
	static ImapUpdateModel mapUpdateState = null;
	static boolean dialogPending = false;

	/**
	 * Posts the "still running" notification under a fixed id, so a repeat notify replaces it.
	 * onCreate and onResume clear it again through cancelAll.
	 */
	void showStatusNotification() {
		Resources r = this.getResources();
		PendingIntent contentIntent;

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This first Notification only carries the icon, ticker text and timestamp that are copied
		// into the builder below.
		Notification notification = new Notification(
				R.drawable.icon_logo_notification, getResources().getString(
						R.string.alert_notification_string),
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setAction("android.intent.action.MAIN");
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(this, Papago.class);
		// Launcher action plus RESET_TASK_IF_NEEDED brings the existing task forward rather than
		// stacking a second copy of this activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				0);
		notification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
				.setContentTitle(r.getString(R.string.app_name) + " still running...")
				.setContentText(r.getString(R.string.notificationNaviFromClipboardContentText))
				.setContentIntent(contentIntent).build();
		// AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(919, notification);
	}

	/**
	 * Runs on Back instead of finishing: the first call shows the notification, marks the app
	 * backgrounded and stops GPS updates. Later calls do nothing until onResume clears
	 * isBackgrounded.
	 */
	void suspendTracking() {
		if (!isBackgrounded) {
			showStatusNotification();
			isBackgrounded = true;
			// The listener was registered by the native layer, so it is only removed once that
			// layer reports it is initialised.
			if (PapagoJNI.init) {
				PapagoJNI.locationManager
						.removeUpdates(PapagoJNI.gpsListener);
			}
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();

		// Title and fullscreen window features must be requested before any content view is set;
		// setupContentView only runs later from startNativeSession.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// With usePackageCheck true, initialisation starts immediately; the install-service dialog
		// branch is reached only when the flag is false and the service package is absent.
		if (usePackageCheck) {
			initNative();
		} else if (!isServicePackageInstalled()) {
			showDialog(DIALOG_INSTALL_SERVICE);
		} else {
			initNative();
		}
		Papago.mainHandler = uiHandler;
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}

		appController = new EngineeringModeDialog(this);
		systemDialogMonitor.setListener(new HomeKeyListener(this));
		systemDialogMonitor.register();
	}

	/**
	 * Loads the native library, resolves the data folder, records display metrics, then chooses a
	 * startup path by platform level. Below ECLAIR, the native session starts directly, or an
	 * unsupported-product dialog is shown when no data folder exists. Otherwise, startup goes
	 * through initServices.
	 */
	private void initNative() {
		appContext = getApplicationContext();
		try {
			System.loadLibrary("papago");
		} catch (SecurityException localSecurityException) {
			// A SecurityException while loading the library ends the whole process through
			// exitApp.
			exitApp();
		}

		// Starts as true and is cleared when no V25 data folder is found, so later code chooses
		// storageRoot instead of dataDir.
		dataDirReady = true;
		if (!loadStorageDirectory()) {
			dataDirReady = false;
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		pixelFormat = wm.getDefaultDisplay().getPixelFormat();
		refreshRate = wm.getDefaultDisplay().getRefreshRate();

		accountManager = AccountManager.get(this);
		mapUpdateState = new ImapUpdateModel(this);

		// SDK is the legacy string field, so it is parsed to an int before comparing it with the
		// API level constant.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
			if (dataDirReady) {
				startNativeSession();
			} else {
				dialogId = DIALOG_NONSUPPORTPRODUCT;
				dialogMessage = "dummy";
				dialogMaxLength = 32;
				showDialog(dialogId);
			}
		} else {
			initServices();
		}
	}

	/**
	 * Scans every installed application and returns true as soon as one has the service package
	 * name; an empty list gives false.
	 */
	private boolean isServicePackageInstalled() {
		boolean packageFound = false;
		List packageInfoList = getPackageManager().getInstalledApplications(
				PackageManager.GET_META_DATA);
		for (Object appInfo : packageInfoList) {
			DebugLog.info("PAPAGO!Life", "<<<"
					+ ((ApplicationInfo) appInfo).packageName + ">>>");
			if (((ApplicationInfo) appInfo).packageName
					.equals("com.goyourlife.services")) {
				packageFound = true;
				break;
			}
		}
		return packageFound;
	}

	/**
	 * Opens the store page for the service package, falling back to a web page when no activity
	 * handles the market scheme, then asks exitHandler to end this launch.
	 */
	void openServicePackageStore() {
		try {
			startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse("market://details?id=com.goyourlife.services"))
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse("http://play.google.com/store/apps/details?id=com.goyourlife.services"))
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		exitHandler.sendEmptyMessage(0); // finish launch
	}

	/**
	 * Request code 1 marks a return from the update flow: the database is closed and the
	 * update-available preference is reset, so onResume stops reporting an update. Afterwards
	 * initialisation is repeated only when the service package is installed; otherwise the
	 * activity finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.info("PAPAGO!Life", "requestCode = " + requestCode);
		DebugLog.info("PAPAGO!Life", "resultCode = " + resultCode);
		if (requestCode == 1) {
			assert (database != null);
			database.close();
			SharedPreferences prefs = getSharedPreferences(
					"com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE);
			prefs.edit()
					.putBoolean(
							this.getResources()
									.getString(
											R.string.prefIMapUpdateCheckUpdateRspAvailable),
							false)
					.commit();
		}

		if (!isServicePackageInstalled()) {
			finish();
		} else {
			// On newer platforms, initNative reaches initServices again, which reopens the
			// database closed above.
			initNative();
		}
	}

	/**
	 * Collects device identifiers, starts the background HandlerThread and builds the IMapHandler
	 * on its looper, so service messages are handled off the UI thread. It then posts INIT_REQ
	 * with the home folder, unless neither a data folder nor a large enough storage root exists,
	 * in which case the no-space dialog is shown instead.
	 */
	void initServices() {
		storageRoot = getStorageRootPath();

		database = new PapagoLifeDbHelper(this).getWritableDatabase();

		// If the package lookup fails, appVersionCode keeps its previous value, which is 0 on
		// first use.
		try {
			appVersionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		PpgmAccountInfoData user_input = new PpgmAccountInfoData();

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		user_input.subscriberID = tm.getSimSerialNumber();
		user_input.imei = tm.getDeviceId();

		if (user_input.imei == null) {
			// Fall back to using WiFi MAC address
			user_input.imei = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		}
		// The build fingerprint is sent as the device name.
		user_input.deviceName = Build.FINGERPRINT;

		String packagename = "PAPAGOLife_Android_M11_VN_VIETMAP";

		// An existing data folder wins; otherwise the app folder is placed under the storage root
		// found by getStorageRootPath.
		String home = dataDirReady ? dataDir : storageRoot + File.separator
				+ appFolderName;
		String productID = "13";
		String ppgAppId = "APP_ID_PLACEHOLDER";

		locationReady = false;
		this.handlerThread = new HandlerThread("_iMapHandler",
				Process.THREAD_PRIORITY_BACKGROUND);
		this.handlerThread.start();

		serviceClient = new IMapHandler(this.handlerThread.getLooper(), this,
				database, productID, packagename, ppgAppId, appVersionCode,
				user_input, accountManager);
		// A root shorter than three characters, such as the empty string returned when no storage
		// qualifies, counts as no usable storage.
		if (storageRoot.length() < 3 && (!dataDirReady)) {
			showDialog(DIALOG_SPACE);
		} else {
			NaviMapResult naviMapResult = new NaviMapResult(dataDirReady, home);
			serviceClient.postSignalWithBody(ImapMessageType.INIT_REQ.ordinal(),
					naviMapResult);
		}

		// Kept in a static field; the preference store holds listeners only weakly, so an
		// unreferenced listener could be collected.
		prefChangeListener = new AutoCheckPreferenceListener(this);
		getSharedPreferences("com.ixretix.M11VietMap_preferences",
				Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(prefChangeListener);
	}

	/**
	 * Asks FreeSpaceStorageFinder for a location with at least 1 GiB (1024 x 1024 x 1024 bytes)
	 * free and maps a null result to the empty string, so callers can test its length.
	 */
	private String getStorageRootPath() {
		String retStr;
		retStr = FreeSpaceStorageFinder.findStorageWithSpace(1024l * 1024 * 1024,
				this);
		if (retStr == null) {
			retStr = "";
		}
		return retStr;

	}

	/**
	 * Empties the queue, stops the worker threads, releases the stream and drops the static
	 * reference, in that order, so a second call does nothing.
	 */
	private void releaseStreamAudio() {
		if (streamAudio != null) {
			streamAudio.clearQueue();
			streamAudio.stopThreads(0L);
			streamAudio.release();
			streamAudio = null;
		}
	}

	/**
	 * Moves legacy POI data, builds the view, loads existing recordings, then starts the native
	 * engine. On success it registers the battery receiver and consumes any name/lat/lon launch
	 * extras; on failure it picks an error dialog from the native fail code or from a missing
	 * device id.
	 */
	void startNativeSession() {
		backupNaviData();
		this.initialized = true;
		setupContentView();
		scanDvrFiles();
		// getFileStreamPath returns a path inside the app's private files folder, so its parent is
		// that folder, which is created when it is missing.
		parentDir = this.getFileStreamPath("parent").getParentFile();
		if (!parentDir.exists())
			parentDir.mkdirs();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		if (PapagoJNI.init(this)) {
			PapagoJNI.GetDisplayPixels(this);
			PapagoJNI.Jni_SetJCVPoint(PapagoJNI.nJCVx, PapagoJNI.nJCVy);
			PapagoJNI.Jni_SetJCVSize(PapagoJNI.nJCVw, PapagoJNI.nJCVh);
			PapagoJNI.setBitMaplayout();
			PapagoJNI.ShareBitmapView.invalidateIfDirty();
			PapagoJNI.b_is_stopping = false;
			// Registered only on this success path; onDestroy unregisters it under the same
			// PapagoJNI.init condition.
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String searchName = null;
				long searchLat = 0;
				long searchLon = 0;

				// Each extra is removed after it is read, so a later restart with the same intent
				// does not repeat the search.
				if (extras.containsKey("name")) {
					searchName = getIntent().getStringExtra("name");
					getIntent().removeExtra("name");
				}
				if (extras.containsKey("lat")) {
					searchLat = getIntent().getLongExtra("lat", 0);
					getIntent().removeExtra("lat");
				}
				if (extras.containsKey("lon")) {
					searchLon = getIntent().getLongExtra("lon", 0);
					getIntent().removeExtra("lon");
				}
				// All three values must be present and non-zero. The longs are narrowed to int and
				// passed as longitude first, then latitude.
				if (searchName != null && searchLat != 0 && searchLon != 0) {
					PapagoJNI.commandxPaPaGO(0,
							searchName, (int) searchLon, (int) searchLat);
				}
			}
		} else if (PapagoJNI.strIMEI != null
				&& !PapagoJNI.strIMEI.equals("N/A")) {
			// Fail code 1 shows the unsupported-device dialog and 2 the unsupported-product
			// dialog; any other code shows nothing.
			switch (PapagoJNI.getJniInitFailCode()) {
			case 1: {
				dialogId = DIALOG_NONSUPPORTDEVICE;
				dialogMessage = "dummy";
				dialogMaxLength = 32;
				showDialog(dialogId);
				break;
			}
			case 2: {
				dialogId = DIALOG_NONSUPPORTPRODUCT;
				dialogMessage = "dummy";
				dialogMaxLength = 32;
				showDialog(dialogId);
				break;
			}
			default:
				break;
			}
		} else {
			dialogId = DIALOG_NO_DEVICE_ID;
			dialogMessage = "dummy";
			dialogMaxLength = 32;
			showDialog(dialogId);
		}

	}

	/**
	 * Inflates the main layout and reattaches the shared native BitmapView. onConfigurationChanged
	 * calls it again, so the view is first detached from any previous parent, since a view can
	 * have only one parent.
	 */
	public void setupContentView() {
		setContentView(R.layout.main);
		papagoPane = (FrameLayout) findViewById(R.id.papago_pane);
		if (dataDirReady) {
			if (PapagoJNI.ShareBitmapView == null) {
				PapagoJNI.ShareBitmapView = new BitmapView(this);
			}
			if (PapagoJNI.ShareBitmapView.getParent() != null) {
				((ViewGroup) PapagoJNI.ShareBitmapView.getParent())
						.removeView(PapagoJNI.ShareBitmapView);
			}
			// The bitmap view is added at 1 x 1 pixel; the startup image chosen below fills the
			// pane behind it.
			papagoPane.addView(PapagoJNI.ShareBitmapView,
					new ViewGroup.LayoutParams(1, 1));
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// A width smaller than the height selects the portrait startup image; equal or wider
			// selects the landscape one.
			if (dm.widthPixels < dm.heightPixels) {

				papagoPane
						.setBackgroundDrawable(new BitmapDrawable(
								ImageUtility
										.loadBitmap(this,
												R.drawable.bg_startup_pro,
												Bitmap.Config.ARGB_8888, 1)));

			} else {
				papagoPane
						.setBackgroundDrawable(new BitmapDrawable(
								ImageUtility
										.loadBitmap(this,
												R.drawable.bg_startup_land,
												Bitmap.Config.ARGB_8888, 1)));
			}
		}
		// The static inputEdit must be set before updateInputVisibility, setDialogRequest or
		// updateInputText touch it.
		inputEdit = (EditText) this.findViewById(R.id.input_edit);
		updateInputVisibility();

		inputEdit.addTextChangedListener(new EditInputWatcher(this));
	}

	/**
	 * Restarts location updates, the native process and layout, but only when the engine, data
	 * folder and location are all ready. Otherwise, if a map download is known to be in progress,
	 * the progress dialog is shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isBackgrounded) {
			Papago.isBackgrounded = false;
			resumeHandler.sendEmptyMessage(0);
		}
		if ((PapagoJNI.init) && dataDirReady && locationReady) {
			if (PapagoJNI.locationManager != null
					&& PapagoJNI.gpsListener != null) {
				if (PapagoJNI.locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// GPS updates are requested with no minimum time or distance; network updates
					// with at least 20000 ms and 10 m between them.
					PapagoJNI.locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0,
							PapagoJNI.gpsListener);
				}
				if (PapagoJNI.locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					PapagoJNI.locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 20000, 10,
							PapagoJNI.gpsListener);
				}
			}

			DebugLog.info("PAPAGO!Life", "requestLocationUpdates");

			if (receiversRegistered) {
				receiversRegistered = false;
				unregisterReceiver(wifiStateReceiver);
				unregisterReceiver(networkStateReceiver);

			}
			PapagoJNI.ReStartJNIProc();

			PapagoJNI.ShareBitmapView.invalidateIfDirty();
			PapagoJNI.b_is_stopping = false;

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			// The native height is saved before re-measuring; jniUpdateLayout runs only if the
			// display height has changed, for example 720 before and 1280 after a rotation.
			int height = PapagoJNI.height;

			PapagoJNI.GetDisplayPixels(this);
			PapagoJNI.setBitMaplayout();
			if (height != PapagoJNI.height) {
				PapagoJNI.jniUpdateLayout();
			}

			// Progress dialogs left from before the pause are dismissed so they are not shown
			// twice.
			if (downloadProgressDialog != null) {
				downloadProgressDialog.dismiss();
			}
			if (waitProgressDialog != null) {
				waitProgressDialog.dismiss();
			}
			updateAvailable = isUpdateAvailable();
		} else if ((currentStatus == IndicationType.PROCEEDING_IND_RECEIVED)
				|| (currentStatus == IndicationType.PROGRESS_IND_RECEIVED)) {
			showDialog(Papago.DIALOG_IMAP_DOWNLOAD_PROGRESS);
		}
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DebugLog.info("PAPAGO!Life", "onSaveInstanceState");
	}

	/**
	 * Full teardown happens only when the activity is finishing; a recreation, such as after a
	 * configuration change, keeps the static native state. Location, audio and receivers are
	 * released first, then the pending download, the handler thread and the database, and last the
	 * native engine.
	 */
	@Override
	public void onDestroy() {

		if (isFinishing()) {
			DebugLog.info("PAPAGO!Life", "isFinishing clear");
			if (PapagoJNI.locationManager != null) {
				PapagoJNI.locationManager
						.removeUpdates(PapagoJNI.gpsListener);
			}
			releaseStreamAudio();
			if (receiversRegistered) {
				receiversRegistered = false;
				unregisterReceiver(wifiStateReceiver);
				unregisterReceiver(networkStateReceiver);

			}
			if (PapagoJNI.ShareBitmapView != null) {
				PapagoJNI.ShareBitmapView = null;
			}
			if (PapagoJNI.bmp_buffer != null) {
				PapagoJNI.bmp_buffer = null;
			}
			if (serviceClient != null) {
				serviceClient.cancelDownload();
			}
			if (handlerThread != null) {
				handlerThread.quit();
			}
			handlerThread = null;
			if (database != null) {
				database.close();
			}
			if (PapagoJNI.init) {
				unregisterReceiver(batteryReceiver);
				PapagoJNI.jniExit();

			}
			systemDialogMonitor.unregister();
			systemDialogMonitor = null;
			DebugLog.info("PAPAGO!Life", "isFinishing finish");
		}

		// The registration dialog is removed on every destroy, not only when finishing, because it
		// belongs to this activity's window.
		if (registerDialog != null && registerDialogShown) {
			DebugLog.info("PAPAGO!Life", "DIALOG_REGISTER 1");

			removeDialog(DIALOG_REGISTER);
			registerDialog.dismiss();
			registerDialog = null;
			registerDialogShown = false;
		}

		super.onDestroy();
	}

	/**
	 * Finishes every activity recorded in activityStack, clears the list and then terminates the
	 * process, so nothing after the call runs.
	 */
	public static void exitApp() {
		for (Activity task : (List<Activity>) activityStack) {
			task.finish();
		}
		activityStack.clear();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		// Back is consumed and only backgrounds the app; the activity is not finished.
		case KeyEvent.KEYCODE_BACK: {
			suspendTracking();
			return true;
		}

		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Re-measures and re-lays out the native surface, then rebuilds the content view when the
	 * engine is running. Message 1 goes to resumeHandler in every case.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (PapagoJNI.init && (!PapagoJNI.b_is_stopping)) {
			PapagoJNI.GetDisplayPixels(this);
			PapagoJNI.setBitMaplayout();
			PapagoJNI.ShareBitmapView.invalidateIfDirty();
			PapagoJNI.jniUpdateLayout();
			this.setupContentView();
		}
		resumeHandler.sendEmptyMessage(1);
		System.gc();

	}

	/**
	 * Chooses the unit from the base-1024 logarithm and prints up to one decimal place. Example:
	 * 1536 gives log10(1536)/log10(1024) about 1.06, so index 1, and 1536/1024 = 1.5, giving "1.5
	 * KB"; zero or negative sizes give "0".
	 */
	public static String formatFileSize(long size) {
		String retValue;
		if (size <= 0)
			retValue = "0";
		else {
			String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
			DecimalFormat fmtr = new DecimalFormat("#,##0.#");
			retValue = fmtr.format(size / Math.pow(1024, digitGroups)) + " "
					+ units[digitGroups];
		}
		return retValue;
	}

	/**
	 * Runs before each display of a managed dialog and refreshes the shared edit box with the
	 * current title, length limit and text. A limit of 0 is replaced by 15, because a zero-length
	 * filter would reject every character.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialogMaxLength == 0) {
			dialogMaxLength = 15;
		}
		switch (id) {
		case DIALOG_DOUBLE_EDIT:
		case DIALOG_INPUT_TEXT_EDIT: {
			dialog.setTitle(dialogTitle);
			// usernameEdit was created in onCreateDialog for this same id, and onPrepareDialog
			// always runs after creation.
			usernameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					dialogMaxLength) });
			usernameEdit.setSingleLine();
			usernameEdit.setText(dialogMessage);
			// Places the cursor after the preset text.
			usernameEdit.setSelection(usernameEdit.length());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds each managed dialog once per id; later showDialog calls reuse it until removeDialog
	 * is called. That is why callers that change dialogMessage call removeDialog first.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SETTING_GPS: {
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name).setMessage(
							R.string.alert_dialog_gpssetting)
					.setPositiveButton(R.string.alert_dialog_ok,
							new OpenLocationSettingsListener(this)).setNegativeButton(
							R.string.alert_dialog_cancel, new ResetFlagClickListener(this))
					.create();
			break;
		}
		case DIALOG_NO_SDCARD: {
			// One specific device model gets its own no-SD-card message and button handler.
			if (Build.MODEL.compareTo("GT-P6800") == 0) {
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
						.setTitle(R.string.app_name)
						.setMessage(R.string.alert_dialog_nosdcard_GT_P6800)
						.setPositiveButton(R.string.alert_dialog_ok,
								new NoSdCardP6800ClickListener(this)).create();
			} else {
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
						.setTitle(R.string.app_name)
						.setMessage(R.string.alert_dialog_nosdcard)
						.setPositiveButton(R.string.alert_dialog_ok,
								new NoSdCardClickListener(this)).create();
			}
			break;
		}
		case DIALOG_DOUBLE_EDIT:
		case DIALOG_INPUT_TEXT_EDIT: {
			LayoutInflater factory = LayoutInflater.from(this);
			final View usernameView = factory.inflate(
					R.layout.alert_dialog_ime_text, null);
			usernameEdit = (EditText) usernameView
					.findViewById(R.id.username_edit);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_edit_icon).setTitle(
							R.string.alert_dialog_ime_text)
					.setView(usernameView).setPositiveButton(R.string.alert_dialog_ok,
							new EditInputConfirmListener(this)).setNegativeButton(
							R.string.alert_dialog_cancel, new EditInputCancelListener(this))
					.create();
			break;
		}
		case DIALOG_TMC_DOWNLOAD_FAILED: {

			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name).setMessage(dialogMessage)
					.setPositiveButton(R.string.alert_dialog_ok, new TmcDownloadClickListener(this)).create();
			break;
		}
		case DIALOG_NONSUPPORTDEVICE: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(
							this.getResources().getString(R.string.alert_dialog_nonsupportdev1))
					.setPositiveButton(R.string.alert_dialog_ok,
							new UnsupportedDeviceClickListener(this)).create();
			break;
		}
		case DIALOG_NATIVE_DIALOG: {
			AlertDialog.Builder dlogBuilder = new AlertDialog.Builder(this);
			dlogBuilder.setIcon(R.drawable.icon_logo);
			dlogBuilder.setTitle(R.string.app_name);
			// The two fixed native keys map to localised strings; any other content is shown as
			// raw text.
			if (PapagoJNI.mSysDialog_Content.equals("NATIVE001"))
				dlogBuilder.setMessage(R.string.alert_dialog_nativemsg001);
			else if (PapagoJNI.mSysDialog_Content.equals("NATIVE002"))
				dlogBuilder.setMessage(R.string.alert_dialog_nativemsg002);
			else
				dlogBuilder.setMessage(PapagoJNI.mSysDialog_Content);
			dlogBuilder.setPositiveButton(PapagoJNI.mSysDialog_PosBtnText,
					new SysDialogOkListener(this));
			// The negative button is added only when native code supplied its label.
			if (PapagoJNI.mSysDialog_PNegBtnText != null) {
				dlogBuilder.setNegativeButton(
						PapagoJNI.mSysDialog_PNegBtnText,
						new SysDialogCancelListener(this));
			}
			dialog = dlogBuilder.create();
			break;
		}
		case DIALOG_CANCEL_MAP_DOWNLOAD_CONFIRM_ID: {
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name).setMessage(
							R.string.alert_dialog_comfirm_cancel_mapdownload)
					.setCancelable(false).setPositiveButton(R.string.alert_dialog_iPoi_Yes,
							new CancelMapDownloadYesListener(this)).setNegativeButton(
							R.string.alert_dialog_iPoi_No, new ShowProgressClickListener(this))
					.create();
			break;
		}
		case DIALOG_NONSUPPORTPRODUCT: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo).setTitle(R.string.app_name)
					.setMessage(this.getResources().getString(R.string.alert_dialog_nonsupportproduct))
					.setPositiveButton(R.string.alert_dialog_ok,
							new UnsupportedProductClickListener(this)).create();
			break;
		}
		case DIALOG_OVERDUE_CONFIRM: {

			OverdueCancelListener cancelListener = new OverdueCancelListener(this);
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.alert_dialog_OverDueTilte).setMessage(
					R.string.alert_dialog_OverDueContext).setOnCancelListener(
					cancelListener).setPositiveButton(R.string.alert_dialog_ok,
					new OverdueClickListener(this)).create();

			break;
		}
		case DIALOG_NO_DEVICE_ID: {

			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(this.getResources().getString(R.string.alert_dialog_nonsupportdev3))
					.setPositiveButton(R.string.alert_dialog_ok,
							new NoDeviceIdClickListener(this)).create();
			break;
		}
		case DIALOG_STREETVIEW_CONFIRM: {

			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(
							R.string.alert_dialog_streetviewMessage)
					.setPositiveButton(R.string.alert_dialog_ok, new OpenStreetViewListener(this)).setNegativeButton(
							R.string.alert_dialog_cancel,
							new CloseDialogClickListener(this)).create();
			break;
		}
		case DIALOG_START_RECORD: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.alert_dialog_startrecordMessage)
					.setPositiveButton(R.string.alert_dialog_ok, new HideDialogClickListener(this)).create();
			break;
		}
		// The destination offered here is a fixed PlaceInfo set up in this case, not data taken
		// from any caller.
		case DIALOG_NEW_DESTINATION: {
			PlaceInfo placeInfo = new PlaceInfo();
			placeInfo.name = "Example Navigation Co., Ltd.";
			placeInfo.coordinate.longitude = 121574494;
			placeInfo.coordinate.latitude = 25075904;
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(
							this.getResources().getString(R.string.alert_dialog_iPoi_NewDest)
									+ placeInfo.name)
					.setPositiveButton(R.string.alert_dialog_iPoi_Yes,
							new PoiNavigateListener(this, placeInfo))
					.setNegativeButton(R.string.alert_dialog_iPoi_GetCurrent,
							new GetCurrentPositionListener(this)).create();
			break;
		}
		case DIALOG_DOWNLOAD_NETWORK_CHOICE: {
			NetworkChoiceCancelListener cancelListener = new NetworkChoiceCancelListener(
					this);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tm.getSubscriberId();
			// A subscriber id means a SIM is present, so both wifi-only and wifi-plus-mobile
			// downloads are offered; without one, only wifi is offered.
			if (tm.getSubscriberId() != null) {
				// show() displays the dialog immediately while it is still being created.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.alert_dialog_downmapfile_usingnerwork)
						.setOnCancelListener(cancelListener)
						.setPositiveButton(R.string.usingWifiDownloadMap,
								new WifiDownloadClickListener(this))
						.setNegativeButton(R.string.using3GandWifiDownloadMap,
								new WifiMobileDownloadClickListener(this)).show();
			} else {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.alert_dialog_downmapfile_usingnerwork)
						.setOnCancelListener(cancelListener)
						.setPositiveButton(R.string.usingWifiDownloadMap,
								new WifiOnlyDownloadClickListener(this)).show();
			}
			break;
		}
		// The connection-wait spinner is dismissed first so that only the download progress is
		// visible. The dialog is also kept in downloadProgressDialog, so onResume can dismiss it.
		case DIALOG_IMAP_DOWNLOAD_PROGRESS: {
				if (waitProgressDialog != null) {
					waitProgressDialog.dismiss();
				}
				DownloadProgressCancelListener cancelListener = new DownloadProgressCancelListener(
						this);
				Resources r = this.getResources();
				String message = r
						.getString(R.string.iMapDownloadProgressMessagePrefix)
						+ r
								.getString(R.string.iMapDownloadProgressMessagePostfix)
						+ lineSeparator + dialogMessage;
				this.downloadProgressDialog = new ProgressDialog(this);
				this.downloadProgressDialog
						.setIcon(R.drawable.icon_logo);
				this.downloadProgressDialog
						.setTitle(R.string.app_name);
				this.downloadProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

				this.downloadProgressDialog.setMessage(message);
				this.downloadProgressDialog.show();
				this.downloadProgressDialog
						.setOnCancelListener(cancelListener);
				dialog = downloadProgressDialog;
			break;
		}
		case DIALOG_DOWNLOAD_PAUSED: {
			DownloadPausedCancelListener cancelListener = new DownloadPausedCancelListener(
					this);
			// Kept in continueRetryDialog so other code can refer to the same pause/retry prompt.
			this.continueRetryDialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.icon_logo).setTitle(R.string.app_name)
					.setOnCancelListener(cancelListener).setMessage(
							dialogMessage).setPositiveButton(R.string.Alter_Dialog_Btn_ContiuneTry,
							new ResumeRequestClickListener(this)).setNegativeButton(
							R.string.alert_quit, new DownloadPausedQuitListener(this)).create();
			dialog = continueRetryDialog;
			break;
		}
		case DIALOG_CONTINUOS_FAILED: {

			DownloadFailedCancelListener cancelListener = new DownloadFailedCancelListener(this);
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name).setMessage(dialogMessage)
					.setOnCancelListener(cancelListener).setPositiveButton(
							R.string.alert_dialog_ok, new DownloadFailedClickListener(this)).create();
			break;
		}
		case DIALOG_CLIPBOARD: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.Alter_DIALOG_Clipboard)
					.setPositiveButton(R.string.alert_dialog_ok,
							new ClipboardOkListener(this))
					.setNegativeButton(R.string.alert_dialog_clean_Clipboard,
							new ClipboardCleanListener(this)).create();
			break;
		}
		case DIALOG_WAITFORCONNECTION: {
			new WaitForConnectionCancelListener(this);
			String message = this.getResources().getString(
					R.string.alert_dialog_waitforconnection);
			// The spinner cannot be cancelled by the user; it is dismissed when the progress
			// dialog opens or in onResume.
			waitProgressDialog = new ProgressDialog(this);
			waitProgressDialog
					.setIcon(R.drawable.icon_logo);
			waitProgressDialog
					.setTitle(R.string.app_name);
			waitProgressDialog.setMessage(message);
			waitProgressDialog.setCancelable(false);
			waitProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitProgressDialog.show();
			dialog = waitProgressDialog;

			break;
		}
		case DIALOG_REDOWNLOAD_MAP: {
			RedownloadCancelListener cancelListener = new RedownloadCancelListener(
					this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.alert_DIALOG_MSG_Re_DOWNLOADMAP)
					.setOnCancelListener(cancelListener)
					.setPositiveButton(R.string.alert_dialog_iPoi_Yes,
							new RedownloadYesListener(this))
					.setNegativeButton(R.string.alert_dialog_iPoi_No,
							new RedownloadNoListener(this)).create();
			break;
		}
		case DIALOG_SPACE: {
			NoSpaceCancelListener cancelListener = new NoSpaceCancelListener(this);
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.Alter_DIALOG_SPACE_NOT_ENOUGH)
					.setOnCancelListener(cancelListener)
					.setPositiveButton(R.string.alert_dialog_ok, new NoSpaceClickListener(this)).create();
			break;
		}
		// The code box accepts numbers only and the dialog cannot be cancelled.
		// registerDialogShown is set here so onDestroy removes and dismisses the dialog.
		case DIALOG_REGISTER: {
			View registerView = LayoutInflater.from(this).inflate(
					R.layout.login_view, null);
			EditText registerCodeEdit = (EditText) registerView
					.findViewById(R.id.register_code);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(registerCodeEdit,
							InputMethodManager.SHOW_FORCED);
			registerCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			registerCodeEdit.requestFocus();
			registerCodeEdit.setFocusable(true);
			DebugLog.info("PAPAGO!Life", "DIALOG_REGISTER Create");
			registerDialogShown = true;
			registerDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(
							getResources().getString(R.string.ids_native_reg_imei)
									+ PapagoJNI.getIMEI())
					.setMessage(getResources().getString(R.string.ids_native_reg_code))
					.setView(registerView)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.ids_native_reg_btn1),
							new RegisterCodeClickListener(this, registerCodeEdit))
					.setNegativeButton(
							getResources().getString(R.string.ids_native_reg_btn2),
							new RegisterTryClickListener(this)).create();
			dialog = registerDialog;
			break;
		}
		case DIALOG_INSTALL_SERVICE: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.app_name)
					.setMessage(R.string.alert_dialog_install_service_package)
					.setCancelable(false)
					.setPositiveButton(R.string.alert_dialog_ok,
							new InstallServiceConfirmListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new InstallServiceCancelListener(this)).create();
			break;
		}
		default:
			assert false;
			dialog = null;
			break;
		}
		return dialog;

	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		return false;
	}

	/**
	 * Turns clipboard text into destinations. Null text or three characters or fewer opens the
	 * main menu. Otherwise the text is parsed into the static geoUriItems, FuncList is started and
	 * this activity finishes.
	 */
	void checkClipboard() {
		ClipboardManager clipmgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		CharSequence clipboard = clipmgr.getText();
		if (clipboard == null) {
			DebugLog.debug("PAPAGO!Life",
					"invalid clipboard data - null text");
			Intent intent = new Intent();
			intent.setClass(this, MainMenu.class);
			startActivity(intent);
		} else if (clipboard.length() <= 3) {
			DebugLog.debug("PAPAGO!Life",
					"invalid clipboard data - length = " + clipboard.length());
			Intent intent = new Intent();
			intent.setClass(this, MainMenu.class);
			startActivity(intent);
		} else {
			geoUriItems = null;

			try {
				geoUriItems = PoiParser.parse(clipboard);

			} catch (Exception e) {
				// A parse failure is only logged; geoUriItems then stays null and the short-text
				// fallback below applies.
				DebugLog.warn("PAPAGO!Life", "GeoUri : " + e.getMessage());
			}

			if (geoUriItems != null) {
				for (PlaceInfo pi : (ArrayList<PlaceInfo>) geoUriItems) {
					// Addresses shorter than ten characters replace the place name.
					if (pi.address != null && pi.address.length() < 10) {
						pi.name = pi.address;
					}
				}
			} else {
				// Unparsable text under ten characters becomes one place named after the text,
				// e.g. a 6-character string gives a single entry with that name; longer unparsable
				// text leaves geoUriItems null.
				if (clipboard != null && clipboard.length() < 10) {
					geoUriItems = new ArrayList<PlaceInfo>();
					PlaceInfo pi = new PlaceInfo();
					pi.name = clipboard.toString();
					geoUriItems.add(pi);
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, FuncList.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Same parsing rules as checkClipboard but without starting any screen: parsed places get
	 * short addresses as names, and short unparsable text becomes a single place. Returns null
	 * when parsing fails and the text has ten or more characters.
	 */
	public static ArrayList parseGeoList(String text) {
		ArrayList ret = null;
		try {
			ret = PoiParser.parse(text);
		} catch (Exception e) {
			DebugLog.debug("PAPAGO!Life", "GeoUri : " + e.getMessage());
		}
		if (ret != null) {
			for (PlaceInfo pi : (ArrayList<PlaceInfo>) ret) {
				if (pi.address != null && pi.address.length() < 10) {
					pi.name = pi.address;
				}
			}
		} else {
			if (text != null && text.length() < 10) {
				ret = new ArrayList<PlaceInfo>();
				PlaceInfo pi = new PlaceInfo();
				pi.name = text.toString();
				ret.add(pi);
			}
		}
		return ret;

	}

	/**
	 * Subtracts handleVal from pendingCounter and returns successCode only when the counter lands
	 * exactly on zero, e.g. 3 minus 3; any other result, including overshooting below zero,
	 * returns 1000.
	 */
	public static int decrementHCode(int handleVal) {
		pendingCounter -= handleVal;
		if (pendingCounter == 0) {
			return successCode;
		} else
			return 1000;
	}

	/**
	 * Same pattern as decrementHCode for pendingCounter2, returning completeCode on exactly zero
	 * and 1000 otherwise.
	 */
	public static int decrementICode(int handleVal) {
		pendingCounter2 -= handleVal;
		if (pendingCounter2 == 0) {
			return completeCode;
		} else
			return 1000;
	}

	/**
	 * Sets registerState and registerFlag to 0 when the native registration check passes, or when
	 * engineering mode skips registration; otherwise sets both to 1. The return value is always
	 * the sum of successCode and completeCode, whatever the outcome.
	 */
	public static int checkRegisterStatus() {
		if (PapagoJNI.Jni_CheckRegisterCode()) {
			registerState = 0;
			registerFlag = 0;
		} else {
			registerState = 1;
			registerFlag = 1;
			if (EngineeringModeDialog.getSkipRegisterMode()) {
				registerState = 0;
				registerFlag = 0;
			}
		}
		return (successCode + completeCode);
	}

	/**
	 * sessionCounter is reduced only when registration is not skipped; the return value is always
	 * 0.
	 */
	public static int decrementCCode(int handleVal) {
		if (!EngineeringModeDialog.getSkipRegisterMode()) {
			sessionCounter -= handleVal;
		}
		return 0;
	}

	/**
	 * Clears registerFlag only when handleVal equals successCode; the return value is constant.
	 */
	public static int checkCompleteCode(int handleVal) {
		if (handleVal == successCode) {
			registerFlag = 0;
		}
		return 1193;

	}

	public static int resolveDefaultCode(int handleVal) {
		return 0;
	}

	/**
	 * Looks for the V25 folder, first under NaviFolder/appFolderName and then under appFolderName
	 * alone. dataDir becomes everything before the first "V25" in the found path, e.g.
	 * "/mnt/sd/NaviFolder/X/V25/" gives "/mnt/sd/NaviFolder/X/". Returns true only if one of the
	 * searches succeeded.
	 */
	public boolean loadStorageDirectory() {
		String settingFile = "NaviFolder" + PathConstants.separator
				+ appFolderName + PathConstants.separator + "V25"
				+ PathConstants.separator;
		String settingFilePath = StoragePathFinder.findStoragePath(
				settingFile, null, this);
		if (settingFilePath != null) {
			int locKV25 = settingFilePath.indexOf("V25");
			dataDir = settingFilePath.substring(0, locKV25);
		}
		if (settingFilePath == null) {
			settingFile = appFolderName + PathConstants.separator
					+ "V25" + PathConstants.separator;
			settingFilePath = StoragePathFinder.findStoragePath(settingFile,
					null, this);
			if (settingFilePath != null) {
				int locKV25 = settingFilePath.indexOf("V25");
				dataDir = settingFilePath.substring(0, locKV25);
			}
		}
		// Whether found or left at its default, dataDir is made to end with one separator so later
		// concatenation such as "DVR" produces a valid path.
		if (dataDir != null) {
			int len = dataDir.length();
			String tempStr = dataDir.substring(len - 1, len);
			if (!tempStr.equalsIgnoreCase(PathConstants.separator))
				dataDir += PathConstants.separator;
		}
		return (settingFilePath != null);
	}

	/**
	 * Adds up to eight files from the DVR folder accepted by ThreeGpFileFilter to the static list,
	 * in the order File.list returns them. The list is not cleared first. A missing folder makes
	 * list() return null, and then nothing is added.
	 */
	public void scanDvrFiles() {

		String dvrPath = dataDir + "DVR" + fileSeparator;
		String[] list = (new File(dvrPath))
				.list(new ThreeGpFileFilter(this));

		if (list != null) {
			String realPath = null;
			for (int i = 0; i < list.length && i < 8; i++) {
				realPath = dvrPath + list[i];
				videoFiles.add(realPath);
			}
		}
	}

	/**
	 * Builds a DVR path named from the current time plus 1300 ms in yyyy_MM_dd_HH_mm_ss form and
	 * records it. At eight or more entries the oldest file is deleted first, and its entry is
	 * dropped only if that delete succeeded.
	 */
	public static String createVideoFilePath() {

		String dvrPath = dataDir + "DVR" + fileSeparator;
		long first = new Date().getTime();
		long second = first + 1300;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");

		Date dt = new Date(second);
		String filename = formatter.format(dt);
		DebugLog.debug("DvrTest",
				"Papago.newVideoItemString() called filepath: " + filename);
		String realPath = dvrPath + filename + ".3gp";
		// keep at most 8 recordings; drop the oldest first
		if (videoFiles.size() >= 8) {
			String oldestFile = (String) videoFiles.get(0);
			File f = new File(oldestFile);
			if (f.delete()) {
				videoFiles.remove(0);
			}
			videoFiles.add(realPath);
		} else {
			videoFiles.add(realPath);
		}
		return realPath;
	}

	/**
	 * Shows a dialog queued through setDialogRequest. The inline input and unsupported-device ids
	 * are left alone, since they are not shown as popups here. Any other id is removed and
	 * recreated so onCreateDialog sees the current dialogMessage. The flag is cleared in every
	 * case.
	 */
	public void processPendingJob() {
		if (pendingDialogFlag == 1) {
			switch (dialogId) {
			case DIALOG_INLINE_INPUT: {
				DebugLog.debug("Papago",
						"checkJob 1 !!!!!!!! Not implement yet !!!!!!!!");
				break;
			}
			case DIALOG_NONSUPPORTDEVICE: {
				break;
			}
			default: {
				removeDialog(dialogId);
				showDialog(dialogId);
				break;
			}
			}
		}
		pendingDialogFlag = 0;
	}

	/**
	 * The edit box is visible and focused only in inline-input mode; any other dialogId hides it.
	 */
	public static void updateInputVisibility() {
		switch (dialogId) {
		case DIALOG_INLINE_INPUT: {
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.requestFocus();
			break;
		}
		default: {
			inputEdit.clearFocus();
			inputEdit.setVisibility(View.GONE);
			break;
		}
		}

	}

	/**
	 * Mode 0 requests landscape, 1 portrait, and 2 or any other value sensor-driven orientation.
	 * Each case calls setRequestedOrientation only when that orientation is not already requested.
	 */
	public void setOrientationMode(int mode) {
		this.orientationMode = mode;

		switch (mode) {
		case 0: {
			if (((getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		}
		case 1: {
			if (((getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		}
		case 2: {
			if (((getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		}

		default: {
			if (((getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		}
		}
	}

	/**
	 * Records what processPendingJob should show. diaType 1 and 2 select the two edit dialogs; 3
	 * fills and shows the inline edit box directly; 5 marks the unsupported-device state and hides
	 * the box; 6 selects the native dialog. pendingDialogFlag is set even for unknown types.
	 */
	public static void setDialogRequest(String message, int imputLen,
			int diaType) {
		pendingDialogFlag = 1;
		switch (diaType) {
		case 1: {
			dialogId = Papago.DIALOG_INPUT_TEXT_EDIT;
			dialogMessage = message;
			dialogMaxLength = imputLen;
			break;
		}
		case 2: {
			dialogId = Papago.DIALOG_DOUBLE_EDIT;
			dialogMessage = message;
			dialogMaxLength = imputLen;
			break;
		}
		case 3: {
			dialogId = Papago.DIALOG_INLINE_INPUT;
			dialogMessage = message;
			dialogMaxLength = imputLen;

			Papago.inputEdit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							dialogMaxLength) });
			Papago.inputEdit.setSingleLine();
			Papago.inputEdit.setText(dialogMessage);
			Papago.inputEdit.setVisibility(View.VISIBLE);
			break;
		}
		case 5: {
			dialogId = Papago.DIALOG_NONSUPPORTDEVICE;
			Papago.inputEdit.setVisibility(View.GONE);
			break;
		}

		case 6: {
			dialogId = Papago.DIALOG_NATIVE_DIALOG;
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Type 0 sets the unsupported-device id, so the final updateInputVisibility hides the box.
	 * Type 1 switches to inline input with the new text, cursor at the end. Other types change
	 * only the visibility.
	 */
	public static void updateInputText(String message, int len, int type) {
		switch (type) {
		case 0: {
			dialogId = Papago.DIALOG_NONSUPPORTDEVICE;
			Papago.inputEdit.requestFocus();
			break;
		}
		case 1: {
			dialogId = Papago.DIALOG_INLINE_INPUT;
			dialogMessage = message;
			dialogMaxLength = len;
			// The length filter and single-line mode are applied only when the box is not already
			// visible; an open box keeps its current limit.
			if (Papago.inputEdit.getVisibility() != View.VISIBLE) {
				Papago.inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								dialogMaxLength) });
				Papago.inputEdit.setSingleLine();
			}
			Papago.inputEdit.setText(dialogMessage);
			Papago.inputEdit.setSelection(Papago.inputEdit.length());
			break;
		}

		default: {
			break;
		}
		}
		updateInputVisibility();
	}

	/**
	 * Handles a MAIN intent that carries a geo URI. The URI is parsed first, so malformed data
	 * throws IllegalArgumentException and returns false without launching anything. A valid URI is
	 * forwarded unchanged to MainMenu under a dedicated action, and the method returns true.
	 */
	boolean _handleGeoUriIntentAction(Intent intentGeoUri) {
		String intentAction = intentGeoUri.getAction();
		Uri geoUri = intentGeoUri.getData();
		if (intentAction != null) {
			try {
				if (intentAction.compareTo(Intent.ACTION_MAIN) == 0
						&& geoUri != null) {
					DebugLog.debug("PAPAGO!Life", geoUri.toString());
					PlaceInfo pi = GeoUri.parse(geoUri).getPlace();
					// A place without a name gets a default caption from resources.
					if (pi.name == null) {
						pi.name = this.getResources().getString(
								R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption);
					}
					Intent intentDispatcher = new Intent();
					intentDispatcher
							.setAction("tw.com.velrenia.nativeui.MAIN_MENU_LAUNCH_FUNC_LIST_FROM_INTENT");
					intentDispatcher.setData(geoUri);
					intentDispatcher.setClass(this, MainMenu.class);
					this.startActivity(intentDispatcher);
					return true;
				}
			} catch (IllegalArgumentException iae) {
				DebugLog.warn("PAPAGO!Life",
						"GeoUri parsing error - _handleGeoUriIntentAction()");
			}
		}
		return false;
	}

	public void openLocationSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	/**
	 * Downloads the TMC file on the calling thread, streaming it in 1 KiB chunks into
	 * savePath/fileName. On success the native callback receives downloadErrorCode, which is reset
	 * to -10 at the start. A malformed URL or an I/O error instead rebuilds the failure dialog,
	 * with that code appended to the message.
	 */
	public void downloadTmcFile(String savePath, String fileName) {
		this.downloadDir = savePath;
		this.downloadFileName = fileName;
		this.downloadErrorCode = -10;

		int count;
		String tmcUrl = PPGTabWeather.liveInfoUrl("http://downloads.vendor.example/PRS_MTMC8A.bin");

		try {
			URL url = new URL(tmcUrl);
			URLConnection connection = url.openConnection();
			connection.connect();

			BufferedInputStream input = new BufferedInputStream(
					connection.getInputStream());

			File file = new File(this.downloadDir, this.downloadFileName);
			FileOutputStream output = new FileOutputStream(file);

			byte data[] = new byte[1024];
			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
			}

			output.close();
			input.close();

			PapagoJNI.cbDownloadTMCFileHandler(this.downloadErrorCode);

		} catch (MalformedURLException e) {
			dialogId = DIALOG_TMC_DOWNLOAD_FAILED;
			dialogMessage = getResources().getString(
					R.string.alert_dialog_tmcdlfailed)
					+ this.downloadErrorCode;
			dialogMaxLength = 32;
			removeDialog(dialogId);
			showDialog(dialogId);

		} catch (IOException e) {
			dialogId = DIALOG_TMC_DOWNLOAD_FAILED;
			dialogMessage = getResources().getString(
					R.string.alert_dialog_tmcdlfailed)
					+ this.downloadErrorCode;
			dialogMaxLength = 32;
			removeDialog(dialogId);
			showDialog(dialogId);
		}
	}

	public void stopTmcDownload() {

	}

	/**
	 * The CCTV helpers below forward to the shared native BitmapView, which exists only after
	 * setupContentView has run with dataDirReady and is cleared again in onDestroy.
	 */
	public void setCctvPosition(int px, int py) {
		PapagoJNI.ShareBitmapView.setOffset(px, py);
	}

	public void setCctvScreenSize(int px, int py) {
		PapagoJNI.ShareBitmapView.setFrameSize(px, py);
	}

	public void showSmsToast(String phone, String text) {
		Toast.makeText(getBaseContext(), "SendSMS To:" + phone + "\n" + text,
				Toast.LENGTH_SHORT).show();
	}

	public boolean openCctv(String text) {
		return PapagoJNI.ShareBitmapView.open(text);
	}

	public void closeCctv() {
		PapagoJNI.ShareBitmapView.clearSource();
	}

	public void setCctvMode(int command) {
		PapagoJNI.ShareBitmapView.setFetchMode(command);
	}

	/**
	 * Replaces the recorder and its preview surface. The old recorder is released and its surface
	 * removed, then a fresh recorder is registered as the callback of a new 1 x 1 SurfaceView.
	 * Recording setup is therefore driven by the surface callbacks once the view is attached.
	 */
	public void startVideoRecording() {
		videoRecorder.releaseRecorder();
		papagoPane.removeView(surfaceView);
		videoRecorder = new VideoRecorder();
		videoRecorder.state = 4;
		surfaceView = new SurfaceView(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(videoRecorder);
		papagoPane.addView(surfaceView, new ViewGroup.LayoutParams(1, 1));
	}

	/**
	 * Stop comes before release, so the recorder ends the current recording before its resources
	 * are freed.
	 */
	public void stopVideoRecording() {
		videoRecorder.stopRecorder();
		videoRecorder.releaseRecorder();
	}

	public void changeNaviButtonStatus() {

	}

	public void changeMainMenuButtonStatus() {

	}

	/**
	 * Deletes every tracked recording and then empties the list, even when some deletes fail.
	 */
	public void deleteVideoFiles(){
		for(int i=0;i<videoFiles.size();i++){
			String tempPath=(String)videoFiles.get(i);
			File file=new File(tempPath);
			file.delete();
		}
		videoFiles.clear();
	}

	/**
	 * The condition reduces to streetviewStartNavi or not yet shown. In that case the confirm
	 * dialog appears and the coordinates are stored in static fields for its listener. Otherwise
	 * the street-view intent is started directly; any exception, such as no app to handle it, is
	 * ignored.
	 */
	public void openStreetView(double startLat, double startLon,
			boolean streetviewStartNavi) {
		if (streetviewStartNavi || (!streetviewStartNavi && !streetViewShown)) {
			streetViewShown = true;
			dialogId = DIALOG_STREETVIEW_CONFIRM;
			showDialog(dialogId);
			streetViewLat = startLat;
			streetViewLon = startLon;
		} else {
			Intent streetViewIntent = new Intent(
					"android.intent.action.VIEW",
					Uri.parse("google.streetview:cbll="
							+ startLat
							+ ","
							+ startLon
							+ "&cbp=1,180,,0,1.0"));
			try {
				startActivity(streetViewIntent);
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Copies PPGPOIX7.DAT out of SamsungNaviM9/Save on the first storage that
	 * has it, then removes the old navigation data folders.
	 */
	public void migrateSamsungNaviData() {
		// Candidate storage roots are tried in this order; the first that holds the source file
		// wins.
		String[] pathList = new String[] {
				fileSeparator + "mnt" + fileSeparator + "extSdCard",
				externalStoragePath + fileSeparator + "sd",
				externalStoragePath + fileSeparator + "external_sd",
				fileSeparator + "sdcard2", fileSeparator + "sdcard-ext",
				fileSeparator + "extsd",
				fileSeparator + "mnt" + fileSeparator + "external_sd",
				externalStoragePath + fileSeparator + "ext_sd",
				fileSeparator + "Removable" + fileSeparator + "MicroSD",
				fileSeparator + "sdcard", externalStoragePath };
		String targetDir = "";
		for (String path : pathList) {
			String sourcePath = path + fileSeparator
					+ "SamsungNaviM9/Save/PPGPOIX7.DAT";
			// When no root matches, targetDir is left at the last root's folder, and the cleanup
			// below still runs against it.
			targetDir = path + fileSeparator + "SamsungNaviM9";
			if (!(new File(sourcePath)).exists()) {
				continue;
			}
			try {
				File migrateFolderPath = new File(targetDir);
				// File.delete removes only a plain file or an empty folder, so an existing folder
				// with contents stays in place.
				if (migrateFolderPath.exists()) {
					migrateFolderPath.delete();
				}

				final int BUFFER = 4096;
				byte[] buffer = new byte[BUFFER];
				FileInputStream is = new FileInputStream(sourcePath);
				FileOutputStream os = new FileOutputStream(targetDir
						+ "/PPGPOIX7.DAT");
				int count;
				while ((count = is.read(buffer, 0, buffer.length)) != -1) {
					os.write(buffer, 0, count);
				}
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the first matching root is processed, whether or not the copy succeeded.
			break;
		}

		// These subfolders of targetDir are removed recursively after the copy step.
		String[] deleteFilePathArray = new String[] {
				"/BusinessService",
				"/CCTV", "/DVR", "/ENVI_Data", "/MagaNaviser", "/Maps",
				"/Organic", "/Photo", "/Save", "/Sounds", "/TravelWalker",
				"/TTSEng" };
		for (String path : deleteFilePathArray) {
			File deleteFile = new File(targetDir + path);
			if (deleteFile.exists()) {
				FileUtils.deleteRecursively(deleteFile);
			}
		}
	}

	/**
	 * Copies SamsungNaviM9/PPGPOIX7.DAT into SamsungNaviM10/Save and, once the
	 * copy has succeeded, removes the old SamsungNaviM9 folder.
	 */
	public void backupNaviData() {
		// Shared by the inner search; since the method returns after the first matching root, it
		// is only scanned once.
		int targetIndex = 0;
		String[] pathList = new String[] {
				fileSeparator + "mnt" + fileSeparator + "extSdCard",
				externalStoragePath + fileSeparator + "sd",
				externalStoragePath + fileSeparator + "external_sd",
				fileSeparator + "sdcard2", fileSeparator + "sdcard-ext",
				fileSeparator + "extsd",
				fileSeparator + "mnt" + fileSeparator + "external_sd",
				externalStoragePath + fileSeparator + "ext_sd",
				fileSeparator + "Removable" + fileSeparator + "MicroSD",
				fileSeparator + "sdcard", externalStoragePath };
		int length = pathList.length;
		for (int i = 0; i < length; i++) {
			String originPoiPath = pathList[i] + fileSeparator
					+ "SamsungNaviM9/PPGPOIX7.DAT";
			String originTrPath = pathList[i] + fileSeparator
					+ "SamsungNaviM9";
			if (!(new File(originPoiPath)).exists()) {
				continue;
			}

			String targetDir = "";
			// Searches the roots for an existing target file, deletes it and keeps that folder as
			// the destination. If none is found, targetDir ends up as the last root's Save folder.
			for (; targetIndex < length; targetIndex++) {
				targetDir = pathList[targetIndex] + fileSeparator
						+ "SamsungNaviM10/Save";
				File file = new File(targetDir + "/PPGPOIX7.DAT");

				if (file.exists()) {
					file.delete();
					break;
				}
			}
			try {
				final int BUFFER = 4096;
				byte[] buffer = new byte[BUFFER];
				FileInputStream is = new FileInputStream(originPoiPath);
				FileOutputStream os = new FileOutputStream(targetDir
						+ "/PPGPOIX7.DAT");
				int count;
				while ((count = is.read(buffer, 0, buffer.length)) != -1) {
					os.write(buffer, 0, count);
				}
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The legacy folder is deleted recursively only after the copy has succeeded.
			File file = new File(originTrPath);
			if (file.exists()) {
				FileUtils.deleteRecursively(file);
			}
			return;
		}
	}

	public static final String getMapVersion() {
		return mapVersion;
	}

	/**
	 * Maps a download error to a localised message. Insufficient space shows the expected size
	 * through formatFileSize, for example "1.5 KB"; causes not listed return null.
	 */
	String getErrorMessage(ErrorResult error) {
		String message = null;
		switch (error.cause) {
		case INSUFFICIENT_SPACE: {
			InsufficientSpaceException exception = (InsufficientSpaceException) error.e;
			assert (exception != null);
			message = getResources().getString(
					R.string.iMapDownloadErrorInsufficientStorage1)
					+ formatFileSize(exception.getExpected())
					+ getResources().getString(
							R.string.iMapDownloadErrorInsufficientStorage2);
			break;
		}
		case MEDIA_NOT_AVAILABLE:
			message = getResources().getString(
					R.string.iMapDownloadErrorMediaNotAvailable);
			break;
		case INTERNET_NEEDED:
			message = getResources().getString(
					R.string.iMapDownloadErrorInternetNeeded);
			break;
		default:
			assert false;
			break;
		}
		return message;
	}

	public Handler getUiHandler() {
		return uiHandler;
	}

	/**
	 * Chooses wifi plus mobile data when the preference allows mobile data, otherwise wifi only.
	 * It posts the update download request to the background handler and marks the model as
	 * downloading, which getMapUpdateState then reports.
	 */
	public void startMapUpdateDownload() {
		NetworkType networkType;
		SharedPreferences prefs = this.getSharedPreferences(
				"com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE);
		if (prefs
				.getBoolean(
						this.getResources().getString(
								R.string.prefIMapUpdateAllowMobileDataKey), false)) {
			networkType = NetworkType.WIFI_AND_MOBILE;
		} else {
			networkType = NetworkType.WIFI;
		}
		DownloadRequest download = new DownloadRequest(false, networkType,
				ImapUpdateType.IMAP_UPDATE);
		serviceClient.postSignalWithBody(
				ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
				download);
		mapUpdateState.setState(ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
	}

	/**
	 * Reports the download/extract phase first. RUNNING counts as waiting for the upgrade only
	 * when the handler's current operation is a map update; every other combination gives NULL.
	 */
	public static ImapUpdatePhase getMapUpdateState() {
		if (mapUpdateState.state == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
			return ImapUpdatePhase.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING;
		} else if ((mapUpdateState.state == ImapUpdateState.RUNNING)
				&& (serviceClient.getOpType() == ImapUpdateType.IMAP_UPDATE)) {
			return ImapUpdatePhase.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE;
		}
		return ImapUpdatePhase.NULL;
	}

	/**
	 * Reads the flag that onActivityResult resets to false after the update flow; onResume copies
	 * it into updateAvailable.
	 */
	public boolean isUpdateAvailable() {
		SharedPreferences prefs = getSharedPreferences(
				"com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE);
		return prefs
				.getBoolean(
						getResources().getString(
								R.string.prefIMapUpdateCheckUpdateRspAvailable),
						false);
	}

	public static void addUpdateObserver(Observer observer) {
		mapUpdateState.addObserver(observer);
	}

	public static void removeUpdateObserver(Observer observer) {
		mapUpdateState.deleteObserver(observer);
	}

	public ImapUpdateModel getUpdateObservable() {
		return mapUpdateState;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Native result data is loaded before the list screen starts, so the new screen can read it
	 * right away.
	 */
	public void openFindResultList(FindResultType findType) {
		PapagoJNI.GetFindNearbyResultdata(findType);
		Intent intent = new Intent();
		intent.setClass(this, PPGFindResultList.class);
		intent.putExtra("nFindType", findType);
		startActivity(intent);
	}

	public void openRouteResultList() {
		PapagoJNI.GetRouteResultdata();
		Intent intent = new Intent();
		intent.setClass(this, PPGRouteResultList.class);
		startActivity(intent);
	}

	/**
	 * SINGLE_TOP reuses the main menu if it is already on top instead of stacking another.
	 */
	public void openMainMenu() {
		Intent intent = new Intent();
		intent.setClass(this, MainMenu.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing navigation screen forward, closing everything
	 * above it.
	 */
	public void openStartNavigation() {
		Intent intent = new Intent();
		intent.setClass(this, NaviScene.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * The text travels as the message object with what = 0 and is handled by soundHandler in order
	 * with other queued sounds.
	 */
	public void sendSoundMessage(String text) {
		Message message = soundHandler.obtainMessage(0, text);
		soundHandler.sendMessage(message);
	}

	/**
	 * Applies the language from the native options, then sends message 0 to resumeHandler.
	 */
	public void applySystemLocale() {
		PapagoJNI.setLocale(PapagoJNI.Jni_GetPPGOption().nSystemLang, this);
		resumeHandler.sendEmptyMessage(0);
	}

	public void openMyPoiList() {
		PapagoJNI.GetMyPoidata();
		Intent intent = new Intent();
		intent.setClass(this, PPGMyPOIList.class);
		startActivity(intent);
	}

	/**
	 * Distinct ids passed to showDialog and onCreateDialog. DIALOG_INLINE_INPUT has no
	 * onCreateDialog case: it only marks the inline edit mode used by updateInputVisibility and is
	 * skipped by processPendingJob.
	 */
	private static final int DIALOG_SETTING_GPS = 4;
	private static final int DIALOG_NO_SDCARD = 5;
	private static final int DIALOG_DOUBLE_EDIT = 6;
	private static final int DIALOG_INPUT_TEXT_EDIT = 7;
	private static final int DIALOG_INLINE_INPUT = 8;
	private static final int DIALOG_TMC_DOWNLOAD_FAILED = 9;
	private static final int DIALOG_NONSUPPORTDEVICE = 10;
	private static final int DIALOG_NATIVE_DIALOG = 11;
	private static final int DIALOG_CANCEL_MAP_DOWNLOAD_CONFIRM_ID = 12;
	private static final int DIALOG_NONSUPPORTPRODUCT = 13;
	private static final int DIALOG_OVERDUE_CONFIRM = 14;
	private static final int DIALOG_NO_DEVICE_ID = 15;
	private static final int DIALOG_STREETVIEW_CONFIRM = 16;
	private static final int DIALOG_START_RECORD = 17;
	private static final int DIALOG_NEW_DESTINATION = 18;
	private static final int DIALOG_DOWNLOAD_NETWORK_CHOICE = 20;
	private static final int DIALOG_IMAP_DOWNLOAD_PROGRESS = 21;
	private static final int DIALOG_DOWNLOAD_PAUSED = 22;
	private static final int DIALOG_CONTINUOS_FAILED = 23;
	private static final int DIALOG_CLIPBOARD = 24;
	private static final int DIALOG_WAITFORCONNECTION = 25;
	private static final int DIALOG_REDOWNLOAD_MAP = 26;
	private static final int DIALOG_SPACE = 27;

}
