/*
 * Shows a natively drawn map in a full-screen activity and turns touches into PapagoJNI calls.
 * Single-finger down, move and up become mouse-style messages with raw screen coordinates.
 * Two-finger gestures become pinch phases 0, 1 and 2 with view coordinates. On each resume it puts
 * the shared ShareBitmapView back into its frame, refreshes the info label from the intent extras,
 * rebinds the button listeners and schedules refreshRunnable on handler. A tap without movement
 * sets hasPushPin and shows the push-pin label, and hasPushPin later decides which place the
 * set-as dialog offers.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;
import tw.com.velrenia.util.DebugLog;

import java.util.StringTokenizer;

public class MapView extends PPGBaseActivity{
	private FrameLayout mapViewFrame = null;
	PopupWindow popupWindow = null;
	private TextView infoText = null;
	boolean isLocked = false;
	
	private float startAngle;
	private float angleDelta;
	/**
	 * True from the second finger's ACTION_POINTER_DOWN until its ACTION_POINTER_UP; while it is
	 * set, single-pointer down and move events are not forwarded.
	 */
	private boolean isPinching = false;
	/**
	 * Set when a pinch ends and cleared by the next single-pointer ACTION_UP, so the remaining
	 * finger's moves and its final up are not sent as mouse messages.
	 */
	private boolean pinchJustEnded = false;
	int lastAction = -1;
	JavaSGisObjects gisObject = null;
	JavaSMyPOIInfo poiInfo = null;
	/**
	 * Set by a tap that had no movement; once true, DIALOG_ROUTING_SET_AS offers the native push
	 * pin instead of the place from the intent.
	 */
	boolean hasPushPin = false;
	/**
	 * Set by any single-pointer move and cleared on ACTION_UP, so an up that finds it still false
	 * counts as a tap.
	 */
	private boolean isMoving = false;
	GestureDetector gestureDetector;
	String logTag = "MapView Log:";
	
	SystemDialogMonitor systemDialogMonitor = null;
	
	/**
	 * Takes the arctangent of the slope from pointer 0 to pointer 1 and multiplies the radian
	 * result by 180. Both pointers must exist; onTouchEvent calls this only with two pointers
	 * whose X values differ, so deltaX is never zero here.
	 */
	private float computeAngle(MotionEvent event) {     
		float deltaX = event.getX(1) - event.getX(0);
		float deltaY = event.getY(1) - event.getY(0);
		double tan = Math.atan( deltaY / deltaX);
		float angle=(float) (tan * 180);
		return angle;     

	}  
	
	void updateZoomButtons()
	{
		// Compares the current native scale with the ends of its range: if Jni_GetScaleLevel
		// returns 10, MAPLEVEL is 9, level 0 hides zoom-in, level 9 hides zoom-out and levels 1 to
		// 8 show both buttons.
		int level = PapagoJNI.Jni_GetScale();
		int MAPLEVEL = PapagoJNI.Jni_GetScaleLevel() - 1;
		if(level == 0) //lowest scale level
		{
			((ImageView)findViewById(R.id.map_pan_mode_zoom_in)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.map_pan_mode_zoom_out)).setVisibility(View.VISIBLE);
		}
		else if(level == MAPLEVEL) //highest scale level
		{
			((ImageView)findViewById(R.id.map_pan_mode_zoom_in)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.map_pan_mode_zoom_out)).setVisibility(View.INVISIBLE);
		}
		else
		{
			((ImageView)findViewById(R.id.map_pan_mode_zoom_in)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.map_pan_mode_zoom_out)).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds the info label from the intent extras. A POI gives its name, then its address and
	 * phone on their own lines, each left out when empty; wszTel and wszAddr must be non-null for
	 * the length checks. A GIS object, when present, replaces that text: wcsName is split on '|'
	 * with one token per line, followed by city and town, so "A|B" with city X and town Y gives
	 * the lines A, B and "X Y".
	 */
	void loadInfoFromIntent()
	{
		poiInfo = (JavaSMyPOIInfo)getIntent().getSerializableExtra("mypoiobj");
		String info = "";
		if(poiInfo != null)
		{
			if(poiInfo.wszTel.length() == 0)
				if(poiInfo.wszAddr.length() == 0)
					info = poiInfo.wszName;
				else
					info = poiInfo.wszName + "\n" + poiInfo.wszAddr;
			else
				if(poiInfo.wszAddr.length() == 0)
					info = poiInfo.wszName + "\n" + poiInfo.wszTel;
				else
					info = poiInfo.wszName + "\n" + poiInfo.wszAddr + "\n" + poiInfo.wszTel;
		}
		
		gisObject = (JavaSGisObjects)getIntent().getSerializableExtra("gisobj");
		if(gisObject != null){
			info = "";
			StringTokenizer st = new StringTokenizer(gisObject.wcsName,"|");
			while( st.hasMoreTokens() )
			{
				info += st.nextToken();
				info += "\n";
			}
			info += gisObject.wcsCity + " " + gisObject.wcsTown;
		}
		((TextView)findViewById(R.id.map_info_txt)).getBackground().setAlpha(150);
		((TextView)findViewById(R.id.map_info_txt)).setText(info);
	}

	final void exit() {
		finish();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		PapagoJNI.GetDisplayPixels(this);
		PapagoJNI.jniUpdateLayout();
		setContentView(R.layout.mapview);
			
		mapViewFrame = (FrameLayout)findViewById(R.id.framelayout_mapview);
		PapagoJNI.setBitMaplayout();
		// GestureListener receives every touch event first, through onTouchEvent.
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		// The monitor passes system dialog events to MapHomeKeyListener while registered;
		// onDestroy unregisters it.
		systemDialogMonitor = new SystemDialogMonitor(this);
		systemDialogMonitor.setListener(new MapHomeKeyListener(this));
		systemDialogMonitor.register();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadInfoFromIntent();
		
		// ShareBitmapView is one shared view, and an Android view can have only one parent. It is
		// therefore detached from whichever frame held it before being added here; otherwise
		// addView would throw.
		if(PapagoJNI.ShareBitmapView.getParent() != null)
		{
			((ViewGroup)PapagoJNI.ShareBitmapView.getParent()).removeView(PapagoJNI.ShareBitmapView);
		}
		mapViewFrame.addView(PapagoJNI.ShareBitmapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		PapagoJNI.ShareBitmapView.markDirty();
		PapagoJNI.ShareBitmapView.invalidateIfDirty();
		
		((ImageView)findViewById(R.id.map_pan_mode_back)).setImageResource(R.drawable.map_ipoi_location);
		// The navigation button's icon depends on whether a route already exists.
		if(PapagoJNI.isRoute())
			((ImageView)findViewById(R.id.map_pan_mode_startnavi)).setImageResource(R.drawable.ipoi_set_as);
		else
			((ImageView)findViewById(R.id.map_pan_mode_startnavi)).setImageResource(R.drawable.map_ipoi_destination);
		((ImageView)findViewById(R.id.map_pan_mode_nearby)).setImageResource(R.drawable.map_ipoi_nearby);
		((ImageView)findViewById(R.id.map_pan_mode_add_mypoi)).setImageResource(R.drawable.map_ipoi_fav);
		((ImageView)findViewById(R.id.map_pan_mode_zoom_in)).setImageResource(R.drawable.map_zoom_in);
		((ImageView)findViewById(R.id.map_pan_mode_zoom_out)).setImageResource(R.drawable.map_zoom_out);
		
		((ImageView)findViewById(R.id.map_pan_mode_back)).setOnClickListener(new HeartClickListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_startnavi)).setOnClickListener(new RouteStartClickListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_nearby)).setOnClickListener(new NearbyClickListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_add_mypoi)).setOnClickListener(new AddPoiClickListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_zoom_in)).setOnClickListener(new ZoomInClickListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_zoom_out)).setOnClickListener(new ZoomOutClickListener(this));
		
		((ImageView)findViewById(R.id.map_pan_mode_back)).setOnTouchListener(new BackTouchListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_startnavi)).setOnTouchListener(new StartNaviTouchListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_nearby)).setOnTouchListener(new NearbyTouchListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_add_mypoi)).setOnTouchListener(new AddPoiTouchListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_zoom_in)).setOnTouchListener(new ZoomInTouchListener(this));
		((ImageView)findViewById(R.id.map_pan_mode_zoom_out)).setOnTouchListener(new ZoomOutTouchListener(this));
		
		// Removing first keeps at most one refreshRunnable pending. It first runs 100 ms after
		// resume, and onStop cancels it.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 100);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(refreshRunnable);
		System.gc();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Papago.activityStack.remove(this);
		if(popupWindow != null)
		{
			popupWindow = null;
		}
		if(mapViewFrame != null)
		{
			mapViewFrame = null;
		}
		
		systemDialogMonitor.unregister();
		systemDialogMonitor = null;
	}
	
	final Handler handler = new Handler(); 
    private final Runnable refreshRunnable = new ZoomRepeatRunnable(this);
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// The gesture detector sees every event, whatever the pointer count, before the manual
		// handling below.
		gestureDetector.onTouchEvent(event);
		
		int count = event.getPointerCount();
		// With a single pointer, getAction carries no pointer index, so it can be compared with
		// the plain action constants.
		if(count == (1))//single touch
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if(!isPinching)
						PapagoJNI.setMouseMessage(0, (int)event.getRawX(), (int)event.getRawY()); // ACTION_DOWN = 0  -->ACTION_LBUTTONDOWN
			    	return true;
			    case MotionEvent.ACTION_UP:
			    	// The up that ends a finger left over from a pinch only clears the flag and
			    	// sends no mouse-up.
			    	if(pinchJustEnded)
			    	{
			    		pinchJustEnded = false;
			    	}
			    	else
			    		PapagoJNI.setMouseMessage(1, (int)event.getRawX(), (int)event.getRawY()); // ACTION_UP = 1  ---> ACTION_LBUTTONUP 
			    	// No move since the down means a tap, so the push pin is marked and its
			    	// details are shown.
			    	if(!isMoving)
			    	{
			    		hasPushPin = true;
			    		showPushPinInfo();
			    	}
			    	isMoving = false;
			    	return true;
			    case MotionEvent.ACTION_MOVE:
			    	if(!isPinching && !pinchJustEnded)
			    	{
			    		PapagoJNI.setMouseMessage(2, (int)event.getRawX(), (int)event.getRawY()); // ACTION_MOVE = 2  --> ACTION_MOUSEMOVE 
			    	}
			    	isMoving = true;
			    	return true;
			}
		}
		else if(count == 2)// Multi
		{
			// Both pointers at the same X would give computeAngle a zero deltaX, so such events
			// are consumed and ignored.
			if(event.getX(0) == event.getX(1))
			{
				DebugLog.error("PAPAGO!Life","catch 0");
				return true;
			}
			
			// Masking removes the pointer index that ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// carry for the second finger.
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
		        case MotionEvent.ACTION_POINTER_DOWN:
		            isPinching = true;
		            startAngle = computeAngle(event);
		            // Phase 0 starts the native pinch with both pointers' view coordinates; phase
		            // 1 follows on each move and phase 2 on lift.
		            PapagoJNI.Jni_process_touch(
		            		0,
				            (int)event.getX(0), (int)event.getY(0),
				            (int)event.getX(1), (int)event.getY(1));
		            return true;
		         case MotionEvent.ACTION_MOVE:
		        	PapagoJNI.Jni_process_touch(
		        			1,
		        			(int)event.getX(0), (int)event.getY(0), 
		        			(int)event.getX(1), (int)event.getY(1));
		            angleDelta=computeAngle(event)-startAngle;
		            return true;
		        case MotionEvent.ACTION_POINTER_UP:
		            pinchJustEnded = true;
		            isPinching = false;
		            PapagoJNI.Jni_process_touch(
		            		2, 
		            		(int)event.getX(0), (int)event.getY(0), 
		            		(int)event.getX(1), (int)event.getY(1));
		            // The pinch may have changed the scale, so the zoom buttons are checked again
		            // against the new value.
		            updateZoomButtons();
		            return true;       
			}
		}
		// Three or more pointers, and single-pointer actions such as ACTION_CANCEL, fall through
		// to the default handling.
		return super.onTouchEvent(event); 
	} 
	
	/**
	 * Shares the value 102 with DIALOG_SHOWGPSSETTING in PPGBaseActivity. This override answers
	 * 102 with the routing dialog and does not call super, so MapView never builds the base GPS
	 * dialog.
	 */
	protected static final int DIALOG_ROUTING_SET_AS = 102;

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch(id) {
			// Id 101 builds a list dialog titled with the browsed POI's name; builder.show()
			// already displays it, and the shown dialog is returned.
			case 101:
			{
				DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);
				String[] items = getResources().getStringArray(R.array.ids_BrowserMap_item);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(PapagoJNI.Jni_MapBrowserGetPOI().wszName);
				builder.setOnCancelListener(cancelListener);
				builder.setItems(items, new ListDialogClickListener(this, items));
				dialog = builder.show();
				break;
			}
			
			case DIALOG_ROUTING_SET_AS:
			{
				// The place offered is chosen in this order: the native push pin after a tap; else
				// the intent's GIS object, of which only the coordinates and display name are
				// copied; else the intent's POI; else an empty JavaSMyPOIInfo.
				JavaSMyPOIInfo info = new JavaSMyPOIInfo();
				if(hasPushPin)
					info = PapagoJNI.Jni_MapBrowserGetPushPin();
				else if(gisObject != null)
				{
					info.pntGIS_X = gisObject.pntPnt_X;
					info.pntGIS_Y = gisObject.pntPnt_Y;
					info.wszName  = gisObject.wcsDisplayName;
				}else if(poiInfo != null)
					info = poiInfo;
				// The place name fills the format string. The positive button hands info to
				// MyPoiNaviDialogListener, while the negative button's NaviDialogClickListener
				// does not receive it.
				String name = String.format(getResources().getString(R.string.ids_native_routing_setas), info.wszName);
				dialog = new AlertDialog.Builder(MapView.this)
				.setIcon(R.drawable.icon_logo)
                .setTitle(R.string.app_name)
                .setMessage(name)
                .setPositiveButton(R.string.ids_native_routing_startpoint, new MyPoiNaviDialogListener(this, info))
            	.setNegativeButton(R.string.ids_native_routing_target, new NaviDialogClickListener(this))
                .create();
				break;
			}
			
			
		}
		
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys adjust the music stream, showing the system volume UI with a feedback sound.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, 
	                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND); 
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, 
	                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND); 
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
            // Back simply closes the map; menu is consumed and does nothing.
            finish();
            return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the label from the native push pin and the screen object under it. If the pin's name
	 * is null or empty, or its phone or address is null, the pin text is empty. Otherwise it is
	 * the name with the address and phone on their own lines, each skipped when empty.
	 */
	void showPushPinInfo()
	{
		JavaSMyPOIInfo pushinfo = PapagoJNI.Jni_MapBrowserGetPushPin();
		String labelText = "";
		if(pushinfo.wszName == null || pushinfo.wszName.length() == 0 || pushinfo.wszTel == null || pushinfo.wszAddr == null)
		{
			// incomplete push pin details: the label starts empty
		}
		else
		{
			if(pushinfo.wszTel.length() == 0)
			{
				if(pushinfo.wszAddr.length() == 0)
				{
					labelText = pushinfo.wszName;
				}
				else
				{
					labelText = pushinfo.wszName + "\n" + pushinfo.wszAddr;
				}
			}
			else
			{
				if(pushinfo.wszAddr.length() == 0)
				{
					labelText = pushinfo.wszName + "\n" + pushinfo.wszTel;
				}
				else
				{
					labelText = pushinfo.wszName + "\n" + pushinfo.wszAddr + "\n" + pushinfo.wszTel;
				}
			}
		}

		JavaSGisObjects otherInfo = PapagoJNI.Jni_GetScreenObject();
		// City and town are always appended, on a new line when there is pin text. For example,
		// name "Cafe", address "1 Road", no phone, city X and town Y give the lines Cafe, 1 Road
		// and "X Y".
		if(labelText.length() == 0)
		{
			labelText = otherInfo.wcsCity + " " + otherInfo.wcsTown;
		}
		else
		{	
			labelText = labelText + "\n" + otherInfo.wcsCity + " " + otherInfo.wcsTown;
		}
		
		((TextView)findViewById(R.id.map_info_txt)).getBackground().setAlpha(150);
		((TextView)findViewById(R.id.map_info_txt)).setText(labelText);
	}
}
