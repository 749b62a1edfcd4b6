/*
 * Target menu screen with six image buttons, each wired to its own click listener and touch
 * listener. onCreate initialises the native engine and chooses a layout from the screen's aspect
 * ratio. onResume clears the search keyword, loads the six button images and then binds the
 * listeners. onCreateDialog builds the phone-number, engineering and GPS-file dialogs by id.
 * Clipboard text is parsed into the static searchResults before FuncList starts, and find results
 * open in PPGFindResultList.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import tw.com.velrenia.imap.EngineeringMenuItems;
import tw.com.velrenia.imap.EngineeringModeDialog;
import tw.com.velrenia.util.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class TargetMenu extends PPGBaseActivity {	
	/**
	 * File names listed from the SD card root by loadGpsFiles; they become the items of dialog
	 * 103.
	 */
	static String [] gpsFiles;
	
	private static String dialogTitle;
	
	static EditText phoneInput;
	
	/**
	 * Locations parsed from clipboard text in searchClipboard, held statically and filled before
	 * FuncList is started.
	 */
	public static ArrayList searchResults;

	/**
	 * Each call creates new listener objects and sets both a click listener and a touch listener
	 * on each of the six views.
	 */
	private void bindClickListeners() {   			
		
		((ImageView)this.findViewById(R.id.target_menu_1_1)).setOnClickListener(new FindRoadClickListener(this));  		

		((ImageView)this.findViewById(R.id.target_menu_2_1)).setOnClickListener(new FindPoiClickListener(this));

		((ImageView)this.findViewById(R.id.target_menu_3_1)).setOnClickListener(new CoordinateClickListener(this));

		((ImageView)this.findViewById(R.id.target_menu_1_0)).setOnClickListener(new MyPoiClickListener(this));
		
		((ImageView)this.findViewById(R.id.target_menu_2_0)).setOnClickListener(new NearbyTileClickListener(this));
		
		((ImageView)this.findViewById(R.id.target_menu_3_0)).setOnClickListener(new ClipboardClickListener(this));
     			     	

		((ImageView)this.findViewById(R.id.target_menu_1_1)).setOnTouchListener(new AddressTouchListener(this));
		
		((ImageView)this.findViewById(R.id.target_menu_2_1)).setOnTouchListener(new PoiTouchListener(this));
		
		((ImageView)this.findViewById(R.id.target_menu_3_1)).setOnTouchListener(new CoordinateTouchListener(this));

		((ImageView)this.findViewById(R.id.target_menu_1_0)).setOnTouchListener(new MyFavTouchListener(this));

		((ImageView)this.findViewById(R.id.target_menu_2_0)).setOnTouchListener(new NearbyTileTouchListener(this));
		
		((ImageView)this.findViewById(R.id.target_menu_3_0)).setOnTouchListener(new ClipboardTouchListener(this));
		
	}

	/**
	 * Runs on every resume, decoding each button bitmap again as RGB_565 before the listeners are
	 * bound.
	 */
	private void loadImages() {
		ImageView targetMenu11 = (ImageView)this.findViewById(R.id.target_menu_1_1);
		targetMenu11.setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.tm_address, Bitmap.Config.RGB_565, 1));
		ImageView targetMenu21 = (ImageView)this.findViewById(R.id.target_menu_2_1);
		targetMenu21.setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.tm_pois, Bitmap.Config.RGB_565, 1));
		ImageView targetMenu31 = (ImageView)this.findViewById(R.id.target_menu_3_1);
		targetMenu31.setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.tm_coordinate, Bitmap.Config.RGB_565, 1));
		ImageView targetMenu10 = (ImageView)this.findViewById(R.id.target_menu_1_0);
		targetMenu10.setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.tm_myfav, Bitmap.Config.RGB_565, 1));
		ImageView targetMenu20 = (ImageView)this.findViewById(R.id.target_menu_2_0);
		targetMenu20.setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.tm_pois_nearby, Bitmap.Config.RGB_565, 1));
		ImageView targetMenu30 = (ImageView)this.findViewById(R.id.target_menu_3_0);
		targetMenu30.setImageBitmap(ImageUtility.loadBitmap(this, R.drawable.tm_clipboard, Bitmap.Config.RGB_565, 1));
		bindClickListeners();    	
	}
	
	DisplayMetrics metrics = new DisplayMetrics();
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Engine initialisation and the engineering-mode activity reference are both set again on
		// each create.
		PapagoJNI.init(this);
		EngineeringModeDialog.currentActivity = this;
		
		// Height divided by width, as floats. It is compared below for exact equality, so a layout
		// matches only when the ratio rounds to the same float. Example: an 800-wide, 480-high
		// screen gives 0.6 and the 5:3 layout; 1280 by 800 gives 0.625 and 16:10; 1920 by 1080
		// gives 0.5625 and falls through to 16:9.
		float ratio  = (Float.parseFloat(String.valueOf(metrics.heightPixels))/Float.parseFloat(String.valueOf(metrics.widthPixels)));
		
		// pick the layout matching the screen aspect ratio
		if(ratio == 1.6666666F || ratio == 0.6F)
			setContentView(R.layout.targetmainmeun_5_3);
		else if(ratio == 1.6F  || ratio == 0.625F) 
			setContentView(R.layout.targetmainmeun_16_10);
		else {
			setContentView(R.layout.targetmainmeun_16_9);
		}


    }
  
	@Override
	protected Dialog onCreateDialog(int idx) {
    	
		Dialog dialog = null;
		// Id 101 is phone-number entry, 102 the engineering menu and 103 the GPS file chooser; any
		// other id returns a null dialog. Android calls this once per id and reuses the dialog
		// afterwards unless it is removed, so the contents reflect the state when the dialog was
		// first shown.
		switch(idx) {
		case 101:
			
			LayoutInflater factory = LayoutInflater.from(TargetMenu.this);
			final View textEntryView = factory.inflate(R.layout.alert_dialog_ime_text, null);
			// Kept in the static phoneInput, so the entered text stays reachable after this method
			// returns.
			phoneInput = (EditText)textEntryView.findViewById(R.id.username_edit);
			// set the number of characters accepted in the field
			phoneInput.setFilters(new InputFilter [] {
			  new InputFilter.LengthFilter(12)
			});
		    		
			// The keyboard is forced open and the field accepts only digits, at most 12 of them.
			InputMethodManager inputManager = 
				(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(phoneInput,InputMethodManager.SHOW_FORCED);
				
			phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			phoneInput.requestFocus();
			phoneInput.setFocusable(true);
			
			dialogTitle = getResources().getString(R.string.ids_native_find_phone_poi_input_title);
			dialog = new AlertDialog.Builder(TargetMenu.this)
    		.setIcon(R.drawable.icon_logo_notification)
    	    .setTitle(dialogTitle)
    	    .setView(textEntryView)
    	    .setPositiveButton(R.string.alert_dialog_ok, new PhoneFindDialogListener(this))
    	    .setNegativeButton(R.string.alert_dialog_cancel, new CancelDialogListener(this))
    	    .create();  		
			break;
		case 102:
			dialog = new AlertDialog.Builder(TargetMenu.this)
			.setIcon(R.drawable.icon_logo)
			.setTitle("Engineering Mode")
			.setItems(EngineeringMenuItems.buildMenuLabels(), Papago.appController)
			.create();
			break;
		case 103:
	    	// Refreshing the list right before the dialog is built keeps the chooser in step with
	    	// the SD card at creation time.
	    	loadGpsFiles();
	    	dialog = new AlertDialog.Builder(TargetMenu.this)
			.setIcon(R.drawable.icon_logo)
			.setTitle("Choose GPS file")
			.setItems(gpsFiles, new FileChooseDialogListener(this))
			.create();     
	    	break;
		default:
			assert(false);
			break;
		}
		
		return dialog;
	}
    
    public void onResume() {
    	super.onResume();

    	// Clears the engine's search keyword, which HighlightListAdapter reads through
    	// GetSearchKeyWord to highlight result names, so each return to this menu starts with no
    	// keyword.
    	PapagoJNI.ClearSearchKeyWord();
    	loadImages();
    }
    
	public void onPause() {
		super.onPause();
	}
    
    public void onStop() {
    	super.onStop();
    }
   
    public void onDestroy() {
    	super.onDestroy();
    	Papago.activityStack.remove(this);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}

		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}

		// Back finishes this menu; the volume keys above change the music stream with on-screen UI
		// and a sound.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
		    finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
    
	}
	/**
	 * Asks the engine to prepare results of the given type, then opens PPGFindResultList with that
	 * type as the nFindType extra; SINGLE_TOP reuses the list if it is already on top.
	 */
	public void openFindResult(FindResultType nFindType) {
		  
		  PapagoJNI.GetFindResultdata(nFindType);
		  Intent intent = new Intent();  
	      intent.setClass(this, PPGFindResultList.class);
	      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	      intent.putExtra("nFindType", nFindType);
	      this.startActivity(intent);
	  }
	
	final void searchClipboard(){
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);		
		
		CharSequence data = clipboard.getText();
		// Null text, or text shorter than 3 characters, shows the no-data toast and starts
		// nothing; for example "12" is rejected and "123" is parsed.
		if (data == null) {
			DebugLog.debug("TargetMenu", "invalid clipboard data - null text");
			Toast.makeText(getBaseContext(), R.string.ids_native_find_clipboard_nodata, Toast.LENGTH_SHORT).show();
		} else if (data.length() < 3) {
			DebugLog.debug("TargetMenu", "invalid clipboard data - length = " + data.length());
			Toast.makeText(getBaseContext(), R.string.ids_native_find_clipboard_nodata, Toast.LENGTH_SHORT).show();
		} else {			
			// The parsed list is stored before the intent is sent, and FuncList is started with
			// the TARGET_MENU action.
			searchResults = Papago.parseGeoList(data.toString());
			Intent intent = new Intent();
			intent.setAction("tw.com.velrenia.nativeui.TARGET_MENU");
			intent.setClass(this, FuncList.class);
			startActivity(intent);
			
		}
		
		
	}
	
	static File sdcardDir = new File("/sdcard");
	
	private static void loadGpsFiles() {    
		// A missing /sdcard yields an empty array rather than null, so dialog 103 still gets an
		// item array.
		if (sdcardDir.exists()) {
			TextFileFilter filter = new TextFileFilter();
			gpsFiles = sdcardDir.list(filter);
		} else 
			// no SD card!
			gpsFiles = new String[0]; 
	}
	
	static String mapsFolderStamp = null;
	

}
