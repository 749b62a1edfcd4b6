/*
 * Fills a degrees, minutes and seconds form from the point PapagoJNI.Jni_GetGpsNowFromPPG returns,
 * and turns the edited form back into map coordinates that open MapView. onCreate sizes the
 * layout, calls initFromGps, then attaches four listeners that each get this activity. initFromGps
 * keeps each sign in lonEast or latNorth and shows only magnitudes, and submitCoordinates uses
 * those flags to put the sign back. Each direction uses a fresh javaSCoordinateTran: GetLoLa after
 * m_fTm2X/Y are set, GetXY after the six degree, minute and second fields are set.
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

public class PPGCoordWGS841 extends PPGBaseActivity {
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Set by initFromGps from the sign of the GPS point and read by submitCoordinates. They are
	 * package-visible, so code in this package that holds the activity can also read or flip them.
	 */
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
			// A negative x shows the west label, clears lonEast and negates Pntx, so Pntx
			// -121500000 becomes 121500000 with lonEast false. Zero counts as east, and y is
			// handled the same way with south and north.
			Button btn1LoEw = (Button)findViewById( R.id.btn_wgs84_1_lo_ew );
			btn1LoEw.setText( getResources().getString( R.string.ids_native_mapcoor_coro_w ) );
			lonEast = false;
			curPnt.Pntx = - curPnt.Pntx;
		} else {
			Button btn1LoEw = (Button)findViewById( R.id.btn_wgs84_1_lo_ew );
			btn1LoEw.setText( getResources().getString( R.string.ids_native_mapcoor_coro_e ) );
			lonEast = true;
		}
		if ( curPnt.Pnty < 0 ) {
			Button btn1LatSn = (Button)findViewById( R.id.btn_wgs84_1_la_sn );
			btn1LatSn.setText(  getResources().getString( R.string.ids_native_mapcoor_coro_s ) );
			latNorth = false;
			curPnt.Pnty = - curPnt.Pnty;
		} else {
			Button btn1LatSn = (Button)findViewById( R.id.btn_wgs84_1_la_sn );
			btn1LatSn.setText( getResources().getString( R.string.ids_native_mapcoor_coro_n ) );
			latNorth = true;
		}

		javaSCoordinateTran CoordinateTran = new javaSCoordinateTran();
		CoordinateTran.initValues();

		// Only magnitudes go in, so the fields read afterwards carry no sign; the buttons carry
		// it.
		CoordinateTran.m_fTm2X = curPnt.Pntx;
		CoordinateTran.m_fTm2Y = curPnt.Pnty;

		// GetLoLa
		CoordinateTran.GetLoLa();

		String a;
		EditText edt1LoD = (EditText)this.findViewById( R.id.edt_wgs84_1_lo_d );
		// The (int) cast truncates toward zero, so 121.9 shows as "121"; minutes are cut the same
		// way.
		a = String.format ( "%d", (int)CoordinateTran.m_fLoDeg );
		edt1LoD.setText( a );

		EditText edt1LoM = (EditText)findViewById( R.id.edt_wgs84_1_lo_m );
		a = String.format ( "%d", (int)CoordinateTran.m_fLoMin );
		edt1LoM.setText( a );

		EditText edt1LoS = (EditText)findViewById( R.id.edt_wgs84_1_lo_s );
		// One decimal, zero-padded to width 2. Every result has at least three characters, so the
		// padding never appears, and 5.25 prints as "5.3".
		a = String.format ( "%02.01f", CoordinateTran.m_fLoSec );
		edt1LoS.setText( a );


		EditText edt1LaD = (EditText)findViewById( R.id.edt_wgs84_1_la_d );
		a = String.format ( "%d", (int)CoordinateTran.m_fLaDeg );
		edt1LaD.setText( a );

		EditText edt1LaM = (EditText)findViewById( R.id.edt_wgs84_1_la_m );
		a = String.format ( "%d", (int)CoordinateTran.m_fLaMin );
		edt1LaM.setText( a );

		EditText edt1LaS = (EditText)findViewById( R.id.edt_wgs84_1_la_s );
		a = String.format ( "%02.01f", CoordinateTran.m_fLaSec );
		edt1LaS.setText( a );		
	}

	/**
	 * jump to mapView with the GIS object
	 */
	final void submitCoordinates() {
		javaSCoordinateTran CoordinateTran = new javaSCoordinateTran();
		CoordinateTran.initValues();	

		// LoDeg
		EditText edt1LoD = (EditText)findViewById( R.id.edt_wgs84_1_lo_d );
		String s1LoD = edt1LoD.getText().toString();
		
		if ( s1LoD.length() > 0 ) {
			CoordinateTran.m_fLoDeg = MapUtils.parseDouble( s1LoD );

			// The sign is applied to degrees only. With lonEast false, "121" and "30" give
			// m_fLoDeg -121 and m_fLoMin 30. A typed "-121" is flipped again to 121. Empty fields
			// count as 0.
			if ( lonEast == false ) {
				CoordinateTran.m_fLoDeg = - CoordinateTran.m_fLoDeg;
			}			
 		} else {
 			CoordinateTran.m_fLoDeg = 0;
 		}

		// LoM
		EditText edt1LoM = (EditText)findViewById( R.id.edt_wgs84_1_lo_m );
		String s1LoM = edt1LoM.getText().toString();
		
		if ( s1LoM.length() > 0 ) {
			CoordinateTran.m_fLoMin = MapUtils.parseDouble( s1LoM );
 		} else {
 			CoordinateTran.m_fLoMin = 0;
 		}

		// LoS
		EditText edt1LoS = (EditText)findViewById( R.id.edt_wgs84_1_lo_s );
		String s1LoS = edt1LoS.getText().toString();
		
		if ( s1LoS.length() > 0 ) {
			CoordinateTran.m_fLoSec = MapUtils.parseDouble( s1LoS );
 		} else {
 			CoordinateTran.m_fLoSec = 0;
 		}

		// La_deg
		EditText edt1LaD = (EditText)findViewById( R.id.edt_wgs84_1_la_d );
		String s1LaD = edt1LaD.getText().toString();
		
		if ( s1LaD.length() > 0 ) {
			CoordinateTran.m_fLaDeg = MapUtils.parseDouble( s1LaD );

			if ( latNorth == false ) {
				CoordinateTran.m_fLaDeg = - CoordinateTran.m_fLaDeg;
			}			
 		} else {
 			CoordinateTran.m_fLaDeg = 0;
 		}

		// LaM
		EditText edt1LaM = (EditText)findViewById( R.id.edt_wgs84_1_la_m );
		String s1LaM = edt1LaM.getText().toString();
		
		if ( s1LaM.length() > 0 ) {
			CoordinateTran.m_fLaMin = MapUtils.parseDouble( s1LaM );
 		} else {
 			CoordinateTran.m_fLaMin = 0;
 		}

		// LaS
		EditText edt1LaS = (EditText)findViewById( R.id.edt_wgs84_1_la_s );
		String s1LaS = edt1LaS.getText().toString();
		
		if ( s1LaS.length() > 0 ) {
			CoordinateTran.m_fLaSec = MapUtils.parseDouble( s1LaS );
 		} else {
 			CoordinateTran.m_fLaSec = 0;
 		}

		// GetXY
		if ( CoordinateTran.GetXY() ) {
			// longValue truncates toward zero. The longs go to the native map call, and the GIS
			// object gets the same values narrowed to int.
			long cTw97x  = new Double( CoordinateTran.m_fTm2X ).longValue();
			long cTw97y  = new Double( CoordinateTran.m_fTm2Y ).longValue();	
			
			PapagoJNI.Jni_CoordinateFinishtoBrowserMap( cTw97x, cTw97y );
			
			Intent mapActivityIntent = new Intent();
			mapActivityIntent.setClass(this, MapView.class );
			// With FLAG_ACTIVITY_SINGLE_TOP, a MapView already on top gets this intent through
			// onNewIntent, not as a new instance.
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
		this.setContentView( R.layout.dialog_coordinate_wgs84_1 );

		// update layout size
		LinearLayout layWgs84_1 = (LinearLayout)this.findViewById( R.id.layout_wgs84_1 );
		// Four fifths of each screen dimension, so 1080x1920 gives 864x1536.
		int nWidth = 4 * metrics.widthPixels /5;
		int nHeight = 4 * metrics.heightPixels /5;
		params = ( new FrameLayout.LayoutParams( nWidth, nHeight ) );
		layWgs84_1.setLayoutParams( params );

		// Must follow setContentView, because initFromGps looks up views in this layout.
		initFromGps();

		// LoEw
		Button btn1LoEw = (Button)findViewById( R.id.btn_wgs84_1_lo_ew );
		btn1LoEw.setOnClickListener( new CoordWgs84DmsFormLongitudeToggle( this) );

		// LaSs
		Button btn1LatSn = (Button)findViewById( R.id.btn_wgs84_1_la_sn );
		btn1LatSn.setOnClickListener( new CoordWgs84DmsFormLatitudeToggle( this ) );

		// btn_wgs84_1_ok
		Button btn_wgs84_1_ok = (Button)findViewById( R.id.btn_wgs84_1_ok );
		btn_wgs84_1_ok.setOnClickListener( new CoordWgs84DmsFormConfirmListener( this ) );

		// btn_wgs84_1_cancel
		Button btn_wgs84_1_cancel = (Button)findViewById( R.id.btn_wgs84_1_cancel );
		btn_wgs84_1_cancel.setOnClickListener( new CoordWgs84DmsFormCloseListener( this ) );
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
		
		if ( metrics != null) {
			metrics = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;

		switch(keyCode) {
		// Back finishes the form and is reported as handled, so the base class never gets it;
		// other keys go to the base class.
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
