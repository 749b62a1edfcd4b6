/*
 * Hosts the native map display. onCreate queries the display pixels, updates the native layout,
 * adds a BitmapView that fills the mapview frame, sizes it from PapagoJNI.width and
 * PapagoJNI.height, and starts navigation. The view and the frame are static, so each onCreate
 * replaces them for all instances, and onDestroy detaches the view. Hardware keys are consumed
 * here: the volume keys change the music stream, Back opens the engine's GPS status, and Menu
 * starts navigation again.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.pelnevan.BitmapView;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

public class PapagoBitmapViewManager extends Activity {
	public static BitmapView bitmapView = null;
	private static FrameLayout frameLayout;
	public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	Papago.activityStack.add(this);
    	PapagoJNI.GetDisplayPixels(PapagoBitmapViewManager.this);	
    	PapagoJNI.jniUpdateLayout();
    	setContentView(R.layout.mapview);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout_mapview);
        
    	bitmapView = new BitmapView(PapagoBitmapViewManager.this);
    	frameLayout.addView(bitmapView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	// Runs after GetDisplayPixels and jniUpdateLayout, and takes the view size from the
    	// engine's width and height fields.
    	bitmapView.resize(PapagoJNI.width,PapagoJNI.height);
    	bitmapView.invalidateIfDirty();
    	
    	PapagoJNI.Jni_StartNavigation();
	}
	
	public void onDestroy(){
		super.onDestroy();
		Papago.activityStack.remove(this);
		frameLayout.removeView(bitmapView);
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
		// Back does not finish this activity; it hands control to the engine's GPS status instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			PapagoJNI.Jni_GoGPSStatus();
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			PapagoJNI.Jni_StartNavigation();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
