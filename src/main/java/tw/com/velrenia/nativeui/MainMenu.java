/*
 * Runs the main menu screen of the navigation app. On creation it finishes every activity in the
 * shared Papago.activityStack and leaves itself as the only entry. setupLayout runs in onCreate
 * and again on every onResume, which onConfigurationChanged also calls, so the views are rebuilt
 * after each resume and each rotation. onResume also restores location updates after a background
 * period and ends the process if the native layer is not initialised. The back key starts
 * navigation and returns to NaviScene. One intent action makes the menu parse its data into
 * funcList and open FuncList.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap.Config;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.ImapUpdatePhase;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.List;

import tw.com.velrenia.util.DebugLog;

/**
 * A static block of the shared Papago.activityStack holds this menu while it is alive: onCreate
 * puts it in and onDestroy takes it out.
 */
public class MainMenu extends Activity {
	
    static int currentIndex = -1;

    final boolean enabled = false;
	
    /**
     * The menu container whose background is made partly transparent in setupLayout; onDestroy
     * sets it to null.
     */
    LinearLayout menuLayout = null;
    
    /**
     * Created with this activity; onDestroy removes all of its pending callbacks and messages
     * before dropping it.
     */
    Handler handler = new ExitHandler(this);
	
	/**
	 * Reused on each setupLayout call, which fills it with the current display size; the layout
	 * choice and all button sizes come from it.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();
	
	// List parsed from the data of the launching intent
	public static ArrayList funcList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();

		// The unchecked cast treats the shared stack as a list of activities; each one is finished
		// before the stack is cleared, so after onCreate the stack holds only this menu.
		for (Activity activity : (List<Activity>) Papago.activityStack) {
			activity.finish();
		}
		
		Papago.activityStack.clear();
		Papago.activityStack.add(MainMenu.this);

        // keep the screen on while the menu is shown
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        
        setupLayout();
    }

    /**
     * Each call sets the content view again, which replaces the previous views, so every image,
     * size and listener below is applied again on each call.
     */
    void setupLayout() {

    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
    	// fit different resolution
    	final float ratio = Float.parseFloat(String.valueOf(displayMetrics.heightPixels)) / Float.parseFloat(String.valueOf(displayMetrics.widthPixels));
    	// Whether the screen is portrait comes from the pixel sizes, not from the Configuration
    	// object that onResume reads.
    	final boolean isPortrait = displayMetrics.heightPixels > displayMetrics.widthPixels;
    	
    	final LinearLayout.LayoutParams buttonLayoutParams;
    	final LinearLayout.LayoutParams buttonGapLayoutParams;
    	
    	// Exact float equality: 1280/768 rounds to the same float as 5.0f/3 and matches, but
    	// 1280/720 matches neither this branch nor the next and falls through to the 16:9 layout.
    	if (ratio == 5.0f/3 || ratio == 3.0f/5) // 768 X 1280, 1280 X 768
		{
			setContentView(R.layout.mainmeun_5_3);
			
			if (isPortrait)
			{
				// Sizes scale from a 768x1280 reference with integer maths, multiplying before
				// dividing; on a 768x1280 screen a button is 192x216 and a gap is 40x216.
				buttonLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/768, displayMetrics.heightPixels * 216/1280);
				buttonGapLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 40/768, displayMetrics.heightPixels * 216/1280);
			}
			else
			{
				// In landscape the gap is as wide as a button but only 40 high, which spaces the
				// buttons vertically to match the vertical ScrollView that onResume uses in
				// landscape.
				buttonLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/1280, displayMetrics.heightPixels * 216/768);
				buttonGapLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/1280, displayMetrics.heightPixels * 40/768);
			}
		}
    	else if (ratio == 16.0f/10 || ratio == 10.0f/16) // 800 X 1280, 1280 X 800
		{
			setContentView(R.layout.mainmeun_16_10);
			
			if (isPortrait)
			{
				// The 800x1280 reference gives exactly 192x216 buttons on an 800x1280 portrait
				// screen; other sizes are truncated by the integer division.
				buttonLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/800, displayMetrics.heightPixels * 216/1280);
				buttonGapLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 40/800, displayMetrics.heightPixels * 216/1280);
			}
			else
			{
				buttonLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/1280, displayMetrics.heightPixels * 216/800);
				buttonGapLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/1280, displayMetrics.heightPixels * 40/800);
			}
		}
    	else // all other ratios use the 16:9 layout
    	{
    		// Every ratio not matched above lands here, including shapes that are not 16:9. For
    		// example, a 1080x1920 portrait screen gets buttons of 1080*192/720 = 288 by
    		// 1920*216/1280 = 324.
    		setContentView(R.layout.mainmeun_16_9);  		
    		
    		if (isPortrait)
    		{
    			buttonLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/720, displayMetrics.heightPixels * 216/1280);
    			buttonGapLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 40/720, displayMetrics.heightPixels * 216/1280);
    		}
    		else
    		{
    			buttonLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/1280, displayMetrics.heightPixels * 216/720);
    			buttonGapLayoutParams = new LinearLayout.LayoutParams (displayMetrics.widthPixels * 192/1280, displayMetrics.heightPixels * 40/720);
    		}	
    	}
    	
    	
        ((ImageView)findViewById(R.id.imageButtonTatget)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_search, Config.RGB_565, 1));
        ((ImageView)findViewById(R.id.imageButtonNavi)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_navi, Config.RGB_565, 1));
        
        ((ImageView)findViewById(R.id.imageButtonHome)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_back_home, Config.RGB_565, 1));
        ((ImageView)findViewById(R.id.imageButtonOffice)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_back_office, Config.RGB_565, 1));
        
        ((ImageView)findViewById(R.id.imageButtonMyPoi)).setLayoutParams(buttonLayoutParams);
        ((ImageView)findViewById(R.id.imageButtonMyPoi)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_slider_myfav, Config.RGB_565, 1));
        
        ((ImageView)findViewById(R.id.imageButtonRouteResult)).setLayoutParams(buttonLayoutParams);
        ((ImageView)findViewById(R.id.imageButtonRouteResult)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_slider_routes, Config.RGB_565, 1));
        
        ((ImageView)findViewById(R.id.imageButtonSetting)).setLayoutParams(buttonLayoutParams);
        ((ImageView)findViewById(R.id.imageButtonSetting)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_slider_setting, Config.RGB_565, 1));
        
        ((ImageView)findViewById(R.id.imageButtonLogout)).setLayoutParams(buttonLayoutParams);
        ((ImageView)findViewById(R.id.imageButtonLogout)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_slider_exit, Config.RGB_565, 1));
        
        ((ImageView)findViewById(R.id.imageGap1)).setLayoutParams(buttonGapLayoutParams);
        ((ImageView)findViewById(R.id.imageGap2)).setLayoutParams(buttonGapLayoutParams); 
        ((ImageView)findViewById(R.id.imageGap3)).setLayoutParams(buttonGapLayoutParams);
        ((ImageView)findViewById(R.id.imageGap5)).setLayoutParams(buttonGapLayoutParams);
        ((ImageView)findViewById(R.id.imageGap7)).setLayoutParams(buttonGapLayoutParams);

        ((ImageView)findViewById(R.id.imageButtonTatget)).setOnClickListener(new TargetMenuLauncher(this));
        ((ImageView)findViewById(R.id.imageButtonNavi)).setOnClickListener(new NavigationClickListener(this));
        
        ((ImageView)findViewById(R.id.imageButtonHome)).setOnClickListener(new HomeClickListener(this));
        ((ImageView)findViewById(R.id.imageButtonOffice)).setOnClickListener(new OfficeClickListener(this));
        
        ((ImageView)findViewById(R.id.imageButtonMyPoi)).setOnClickListener(new PoiListClickListener(this));
        ((ImageView)findViewById(R.id.imageButtonRouteResult)).setOnClickListener(new RouteClickListener(this));
        ((ImageView)findViewById(R.id.imageButtonTMC)).setOnClickListener(new WeatherClickListener(this));
        ((ImageView)findViewById(R.id.imageButtonSetting)).setOnClickListener(new SettingClickListener(this));
        
        ((ImageView)findViewById(R.id.imageButtonLogout)).setOnClickListener(new LogoutClickListener(this)); 
        
        ((ImageView)findViewById(R.id.imageButtonTatget)).setOnTouchListener(new SearchButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonNavi)).setOnTouchListener(new NaviButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonHome)).setOnTouchListener(new HomeButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonOffice)).setOnTouchListener(new OfficeButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonMyPoi)).setOnTouchListener(new MyPoiButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonRouteResult)).setOnTouchListener(new RouteResultButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonTMC)).setOnTouchListener(new TmcButtonTouchListener(this));
        ((ImageView)findViewById(R.id.imageButtonSetting)).setOnTouchListener(new SettingButtonTouchListener(this));
        
        ((ImageView)findViewById(R.id.imageButtonLogout)).setOnTouchListener(new LogoutButtonTouchListener(this));

        menuLayout = (LinearLayout) findViewById(R.id.mainmenulinearlayout2);
        // Alpha runs from 0 to 255, so 150 leaves the menu background about 59% opaque.
        menuLayout.getBackground().setAlpha(150);
        
		Intent intent = getIntent();
		// Only this exact action string hands the intent to handleIntent; an intent with no action
		// skips it.
		final String action = getIntent().getAction();
		if (action != null) {
			if (action.equals("tw.com.velrenia.nativeui.MAIN_MENU_LAUNCH_FUNC_LIST_FROM_INTENT")) {
				handleIntent(intent);
			}
		}    	
    }

    @Override
    public void onResume() {
		// The language option is applied only once the native layer is initialised, and before the
		// layout is rebuilt.
		super.onResume();
		
		if (PapagoJNI.init) {
			PapagoJNI.setLocale(PapagoJNI.Jni_GetPPGOption().nSystemLang, this);
		}
		
        // This must come first, because setContentView replaces the views; the scroll listener and
        // route image set below would otherwise be lost.
        setupLayout();
        
        final Configuration config = getResources().getConfiguration();
        // The same scrollview id is cast to a HorizontalScrollView in portrait and to a ScrollView
        // in landscape, so each orientation's layout must declare that type, or the cast throws
        // ClassCastException.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	((HorizontalScrollView)findViewById(R.id.scrollview)).setOnTouchListener(new MenuSliderResetListener(this));
        }
        else
        {
        	((ScrollView)findViewById(R.id.scrollview)).setOnTouchListener(new MenuSliderResetListener(this));
        }
        
        System.gc();
        // GPS updates are asked for with no minimum time or distance, and network updates with at
        // most one per 20000 ms or 10 m. The flag is then cleared so a later resume does not
        // register again.
        if (Papago.isBackgrounded) {
			PapagoJNI.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, PapagoJNI.gpsListener);
			PapagoJNI.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 10.0f, PapagoJNI.gpsListener);
			DebugLog.info("PAPAGO!Life MainMenu", "requestLocationUpdates");
			Papago.isBackgrounded = false;
			PapagoJNI.ReStartJNIProc();
			if ( Papago.notificationManager != null ){
				Papago.notificationManager.cancelAll();
			}
        }

		// Without an initialised native layer the menu cannot work, so every tracked activity is
		// finished, the stack is emptied and the process kills itself; the code after this block
		// is not reached.
		if (!PapagoJNI.init) {
			for (Activity activity : (List<Activity>) Papago.activityStack) {
				activity.finish();
			}
			
			Papago.activityStack.clear();
			if (PapagoJNI.init) {
				PapagoJNI.jniExit();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}  
		
    	// The search keyword is cleared on every resume.
    	PapagoJNI.ClearSearchKeyWord();
		// An active route shows the normal route image and no route shows the _3 variant; the
		// office image is reloaded the same way in both branches.
		if (PapagoJNI.isRoute()) {
			((ImageView)findViewById(R.id.imageButtonRouteResult)).setImageResource(R.drawable.mm_slider_routes);
			((ImageView)findViewById(R.id.imageButtonOffice)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_back_office, Config.RGB_565, 1));
		} else {
			((ImageView)findViewById(R.id.imageButtonRouteResult)).setImageResource(R.drawable.mm_slider_routes_3);
			((ImageView)findViewById(R.id.imageButtonOffice)).setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.mm_back_office, Config.RGB_565, 1));
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Calling onResume directly rebuilds the layout for the new orientation, but it also runs
        // the location, native-init and route checks again.
        this.onResume();
    }
    
    @Override
    public void onPause() { 
    	super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only asks the VM for a collection; it frees nothing by itself.
        System.gc();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

		// Removing itself keeps the shared stack from holding a destroyed activity, which a later
		// finish loop would otherwise touch.
		Papago.activityStack.remove(this);
		
        // To prevent memory leak
        handler.removeCallbacksAndMessages(null);
        handler = null;
        
        menuLayout = null;
        
        if (displayMetrics != null) {
            displayMetrics = null;
        }
        
        System.gc();
    }
    
    /*
     * Process volume, back and menu keys
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Both volume keys adjust the music stream directly, show the system volume UI and play a
	    // sound, and return true so the key goes no further.
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);        	
	        return true;	    	
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);        	
	        return true;	    	
	    } else if(keyCode == KeyEvent.KEYCODE_BACK) {        
        	// Back does not leave the app: native navigation starts, then NaviScene comes forward.
        	// CLEAR_TOP with SINGLE_TOP reuses a running NaviScene instance in the task and
        	// finishes the activities above it.
        	PapagoJNI.Jni_StartNavigation();
        	
			Intent intent = new Intent();
			intent.setClass(MainMenu.this, NaviScene.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			return true;
	    	
	    } else if(keyCode == KeyEvent.KEYCODE_MENU) {
	    	// The menu key is consumed and does nothing.
	    	return true;
	    }
	    
        return super.onKeyDown(keyCode, event);        
    }
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;

        switch (id) {
        // Confirmation dialog whose OK and Cancel buttons go to GoHomeListener and
        // HomeCancelListener.
        case 101:
        	
        	builder = new AlertDialog.Builder(this);
        	builder.setIcon(R.drawable.icon_logo);
        	builder.setTitle(R.string.app_name);
    		builder.setMessage(R.string.ids_native_alert_msg1);
    		builder.setPositiveButton(R.string.alert_dialog_ok, new GoHomeListener(this));
    		builder.setNegativeButton(R.string.alert_dialog_cancel, new HomeCancelListener(this));
    		dialog = builder.create();
    		
            break;
        case 102:
        	Resources res = getResources();
        	// Only two map-update phases add a suffix to the base message; any other phase leaves
        	// it unchanged.
        	final ImapUpdatePhase phase = Papago.getMapUpdateState();
        	String msg = res.getString(R.string.ids_native_alert_msg2);
        	
        	if ( phase == ImapUpdatePhase.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING )
        		msg = msg + res.getString(R.string.ids_native_alert_iMapUpdateOngoing);
        	else if ( phase == ImapUpdatePhase.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE )
        		msg = msg + res.getString(R.string.ids_native_alert_iMapNeedUpgrade);
        	
        	builder = new AlertDialog.Builder(this);
        	builder.setIcon(R.drawable.icon_logo);
        	builder.setTitle(R.string.app_name);
    		builder.setMessage(msg);
    		builder.setPositiveButton(R.string.alert_dialog_ok, new ExitConfirmListener(this));
    		builder.setNegativeButton(R.string.alert_dialog_cancel, new ExitCancelListener(this));
    		dialog = builder.create();
    		
            break;        
        default:
            // An unknown id yields null, so no dialog is shown for it.
            dialog = null;
            break;
        }
        
        return dialog;
    }
	
	private void handleIntent(Intent intent) {
		final String action = intent.getAction();
		final Uri data = intent.getData();
		
		assert action == Intent.ACTION_MAIN;
		assert data != null;
		
		// Missing data only logs a message and returns; funcList and the intent's action are left
		// as they were.
		if (data == null) {
			DebugLog.debug("PAPAGO!LifeMainMenu", "Invalid intent - null text");
			return;
		} else {
			final String intentDataString = data.toString();
			// Data strings shorter than three characters, such as "ab", are rejected before
			// parsing.
			if (intentDataString.length() < 3) {
				DebugLog.debug("PAPAGO!LifeMainMenu", "Intent data is not meaningful - intentDataString = " + intentDataString);
				return;
			}
			
			MainMenu.funcList = Papago.parseGeoList(intentDataString);
			// The action is cleared so the setupLayout of each later resume does not start FuncList again.
			intent.setAction(null);
			
			// FuncList is started on top of this menu with its own action, and it reads the list
			// through the static funcList set just above.
			final Intent funcListIntent = new Intent();
			funcListIntent.setAction("tw.com.velrenia.nativeui.MAIN_MENU");
			funcListIntent.setClass(MainMenu.this, FuncList.class);
			startActivity(funcListIntent);
		}
	}

}
