/*
 * Hosts the two coordinate forms as tabs: "wgs84_dms" starts PPGCoordWGS841 and "wgs84_d" starts
 * PPGCoordWGS842, with the first tab selected on creation. The activity adds itself to
 * Papago.activityStack in onCreate and removes itself in onDestroy. onResume finishes every
 * stacked activity and kills the process when PapagoJNI.init is false.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.List;

/**
 * The implementation of TabActivity
 * with two-tab switch mechanism
 */
public class PPGCoordidateTab extends TabActivity implements 
		TabHost.OnTabChangeListener {
	
	DisplayMetrics metrics = new DisplayMetrics();

	//touch event
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches go straight to the base TabActivity handling through defaultTouchEvent.
		return defaultTouchEvent(e);
	}

	private boolean defaultTouchEvent(MotionEvent e) {
		return super.onTouchEvent(e);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Both known tab ids lead to empty branches, so a tab switch does nothing beyond what
		// TabHost does itself.
		if( "wgs84_dms".equals( tabId ) ) {
		} else if( "wgs84_d".equals( tabId ) ) {
		} 
	}

	// life-cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// add this activity to the stack
		Papago.activityStack.add(this);

		this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// Requesting a window feature after content is set throws, so this must stay ahead of
		// getTabHost, which installs the tab layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// get real metrics
		getWindowManager().getDefaultDisplay().getMetrics( metrics );

		TabHost tab = getTabHost();
		Resources res = getResources(); // Resource object to get Drawables
		
		tab.setBackgroundDrawable(
				res.getDrawable(R.drawable.base_tab_shape));		

		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent().setClass( this, PPGCoordWGS841.class);

		String dmsTabLabel;
		dmsTabLabel = getResources().getString( R.string.ids_native_mapcoor_gis0 );

		// onTabChanged compares against these id strings, so renaming one here needs the same
		// change there.
		spec = tab.newTabSpec( "wgs84_dms" ).
				setIndicator( dmsTabLabel ).
				setContent( intent );
		tab.addTab( spec );

		String decimalTabLabel;
		decimalTabLabel = getResources().getString( R.string.ids_native_mapcoor_gis1 );

		intent = new Intent().setClass( this, PPGCoordWGS842.class);
		spec = tab.newTabSpec("wgs84_d").
				setIndicator( decimalTabLabel ).
				setContent( intent );
		tab.addTab( spec );
		
		// listener
		tab.setOnTabChangedListener(this);
		// Index 0 is the PPGCoordWGS841 tab, because it is added first.
		tab.setCurrentTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// to close application
		if(PapagoJNI.init == false){
			// Every activity in the shared stack is finished, the stack is emptied and the process
			// is killed, so nothing after this branch runs.
			for (Activity a : (List<Activity>) Papago.activityStack) {
				a.finish();
			}

			Papago.activityStack.clear();

			if (PapagoJNI.init)
				PapagoJNI.jniExit();

			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// remove this activity from the stack
		Papago.activityStack.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;

		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the tab host and is reported as handled; other keys go to the base
			// class.
			this.finish();			
			isHandled = true;
			break;
		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}	

		return isHandled;
	}
}
