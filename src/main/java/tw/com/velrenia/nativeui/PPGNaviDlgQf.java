/*
 * Shows a quick-find panel of six buttons, sized to a share of the screen, each wired to a
 * listener that receives this activity. onCreate removes the title bar, inflates the layout, then
 * resizes the button container, and Back simply finishes the screen.
 */
package tw.com.velrenia.nativeui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

/**
 * 
 * @ClassName: PPGNaviDlgQf
 * @Description: 快速找尋的dialog
 * 
 */
public class PPGNaviDlgQf extends PPGBaseActivity {

	/**
	 * Called when the activity is first created.
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.navi_quick_find);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;
	    
	    LinearLayout LLSixButton = (LinearLayout)findViewById(R.id.LLSixButton);
	    // The panel takes three fifths of each screen dimension with integer division; e.g. a 1080
	    // by 1920 display gives 648 by 1152 pixels.
	    LLSixButton.setLayoutParams(new FrameLayout.LayoutParams(width*3/5, height*3/5));
		
		Button btnHome = ( Button ) findViewById( R.id.naviscene_btn_qf_home );
		btnHome.setOnClickListener( new  NaviHomeClickListener(this) );
		
		Button btnOffice = ( Button ) findViewById( R.id.naviscene_btn_qf_office );
		btnOffice.setOnClickListener( new  NaviOfficeClickListener(this) );
		
		Button btnRoad = ( Button ) findViewById( R.id.naviscene_btn_qf_addr );
		btnRoad.setOnClickListener( new NaviFindRoadClickListener( this ) );
		
		Button btnPoi = ( Button ) findViewById( R.id.naviscene_btn_qf_poi );
		btnPoi.setOnClickListener( new NaviFindPoiClickListener( this ) );
		
		Button btnMyPoi = ( Button ) findViewById( R.id.naviscene_btn_qf_mypoi );
		btnMyPoi.setOnClickListener( new NaviMyPoiClickListener( this ) );
		
		Button btnNearBy = ( Button ) findViewById( R.id.naviscene_btn_qf_nearby );
		btnNearBy.setOnClickListener( new NaviNearbyClickListener( this ) );
		
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// Takes this screen out of the shared activity stack kept by Papago.
		Papago.activityStack.remove(PPGNaviDlgQf.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back closes the panel and consumes the key, so the base class does not handle it again.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
