/*
 * Fills two decimal-degree fields from the point PapagoJNI.Jni_GetGpsNowFromPPG returns, and on
 * submit opens MapView at the converted point. initFromGps keeps each sign in lonEast or latNorth
 * and shows only magnitudes, divided by 1e6. submitCoordinates parses the fields, puts the signs
 * back from the flags, multiplies by 1e6 and passes the result through
 * javaSCoordinateTran.GetLoLa. onCreate calls initFromGps only after setContentView, because both
 * it and the listener setup look up views in that layout.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.norvedex.util.MapUtils;
import com.ixretix.M11VietMap.Papago;

public class PPGCoordWGS842 extends PPGBaseActivity {
	DisplayMetrics metrics = new DisplayMetrics();
	boolean lonEast = true;
	boolean latNorth = true;

	/**
	 * 設定GPS now
	 */
	private void initFromGps() {
		javaSPoint curPnt;
		// 直接呼叫JNI取得edit's初始值		
		curPnt = PapagoJNI.Jni_GetGpsNowFromPPG();

		// 東西/南北 button
		if ( curPnt.Pntx < 0 ) {
			Button btn2LoEw = (Button)findViewById( R.id.btn_wgs84_2_lo_ew );
			btn2LoEw.setText( getResources().getString( R.string.ids_native_mapcoor_coro_w ) );

			lonEast = false;
			// A negative x shows the west label, clears lonEast and keeps only the magnitude. Zero
			// counts as east, and y follows the same rule with south and north.
			curPnt.Pntx = - curPnt.Pntx;
		} else {
			Button btn2LoEw = (Button)findViewById( R.id.btn_wgs84_2_lo_ew );
			btn2LoEw.setText( getResources().getString( R.string.ids_native_mapcoor_coro_e ) );
			lonEast = true;
		}
		if ( curPnt.Pnty < 0 ) {
			Button btn2LatSn = (Button)findViewById( R.id.btn_wgs84_2_la_sn );
			btn2LatSn.setText( getResources().getString( R.string.ids_native_mapcoor_coro_s ) );

			latNorth = false;
			curPnt.Pnty = - curPnt.Pnty;
		} else {
			Button btn2LatSn = (Button)findViewById( R.id.btn_wgs84_2_la_sn );
			btn2LatSn.setText( getResources().getString( R.string.ids_native_mapcoor_coro_n ) );

			latNorth = true;
		}		

		// fx * 1e6
		double a = curPnt.Pntx / 1e6;
		double b = curPnt.Pnty / 1e6;

		// LoDd
		EditText edt2LoD = (EditText)this.findViewById( R.id.edt_wgs84_2_lo_d );
		String c = String.format ( "%3.6f", a );
		edt2LoD.setText( c );

		// LaDd
		EditText edt2LaD = (EditText)this.findViewById( R.id.edt_wgs84_2_la_d );
		c = String.format ( "%3.6f", b );
		edt2LaD.setText( c );
	}

	/**
	 * jump to mapView with the GIS object
	 */
	final void submitCoordinates() {
		double lo_deg = 0;
		double la_deg = 0;
		
		// LoDeg
		EditText edt2LoD = (EditText)findViewById( R.id.edt_wgs84_2_lo_d );
		String s1LoD = edt2LoD.getText().toString();
		// An empty field leaves 0. The sign comes only from the flag: with lonEast false, "121.5"
		// becomes -121.5 and a typed "-121.5" becomes 121.5.
		if ( s1LoD.length() > 0 ) {
			lo_deg = MapUtils.parseDouble( s1LoD );
			if ( lonEast == false ) {
				lo_deg = - lo_deg;
			}			
 		}

		// LaDeg
		EditText edt2LaD = (EditText)findViewById( R.id.edt_wgs84_2_la_d );
		String s1LaD = edt2LaD.getText().toString();
		
		if ( s1LaD.length() > 0 ) {
			la_deg = MapUtils.parseDouble( s1LaD );
			if ( latNorth == false ) {
				la_deg = - la_deg;
			}
		}

		// get CoordinateTran 
		javaSCoordinateTran CoordinateTran = new javaSCoordinateTran();
		CoordinateTran.initValues();			
		// -121.5 goes in as -121500000.0. The fields are read back after GetLoLa, so they hold
		// whatever that call leaves in them.
		CoordinateTran.m_fTm2X = lo_deg * 1e6;
		CoordinateTran.m_fTm2Y = la_deg * 1e6;
		
		// When GetLoLa returns false, nothing happens and the form keeps its values.
		if( CoordinateTran.GetLoLa() ) {
			// longValue truncates toward zero. The longs go to the native map call and, narrowed
			// to int, into the GIS object under "gisobj". With FLAG_ACTIVITY_SINGLE_TOP, a MapView
			// already on top gets the intent through onNewIntent.
			long cTw97x  = new Double( CoordinateTran.m_fTm2X ).longValue();
			long cTw97y  = new Double( CoordinateTran.m_fTm2Y ).longValue();

			PapagoJNI.Jni_CoordinateFinishtoBrowserMap( cTw97x, cTw97y );
			
			Intent mapActivityIntent = new Intent();
			mapActivityIntent.setClass(this, MapView.class );
			mapActivityIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			
			JavaSGisObjects tGisObj = new JavaSGisObjects();
			tGisObj.pntPnt_X = (int) cTw97x;
			tGisObj.pntPnt_Y = (int) cTw97y;
			mapActivityIntent.putExtra("gisobj", tGisObj);

			startActivity( mapActivityIntent );
		}		
	}


	// life-cycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get real metrics
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		FrameLayout.LayoutParams params;
		this.setContentView( R.layout.dialog_coordinate_wgs84_2 );
		
		// update layout size
		LinearLayout layWgs84_2 = (LinearLayout)this.findViewById( R.id.layout_wgs84_2 );
		// Four fifths of each screen dimension, so 1080x1920 gives 864x1536.
		int nWidth = 4 * metrics.widthPixels /5;
		int nHeight = 4 * metrics.heightPixels /5;
		params = ( new FrameLayout.LayoutParams( nWidth, nHeight ) );
		layWgs84_2.setLayoutParams( params );

		initFromGps();
		
		// LoEw
		Button btn2LoEw = (Button)findViewById( R.id.btn_wgs84_2_lo_ew );
		btn2LoEw.setOnClickListener( new CoordWgs84DecimalFormLongitudeToggle( this) );

		// LaSs
		Button btn2LatSn = (Button)findViewById( R.id.btn_wgs84_2_la_sn );
		btn2LatSn.setOnClickListener( new CoordWgs84DecimalFormLatitudeToggle( this) );

		// btn_wgs84_2_ok
		Button btn_wgs84_2_ok = (Button)findViewById( R.id.btn_wgs84_2_ok );
		btn_wgs84_2_ok.setOnClickListener( new CoordWgs84DecimalFormConfirmListener( this ) );

		// btn_wgs84_2_cancel
		Button btn_wgs84_2_cancel = (Button)findViewById( R.id.btn_wgs84_2_cancel );
		btn_wgs84_2_cancel.setOnClickListener( new CoordWgs84DecimalFormCloseListener( this ) );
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

		// remove this activity from the stack
		Papago.activityStack.remove(this);
		
		// metrics is null from here on, so nothing may read it after destruction.
		if ( metrics != null ) {
			metrics = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;

		switch(keyCode) {
		// Back finishes this form and is reported as handled; other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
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
