/*
 * Looks up parking availability for a chosen city and district. onCreate fills the city and town
 * spinners from string arrays and attaches selection listeners. loadParkingInfo reads both
 * selections and builds the request on a background thread. It then hands the response text to the
 * UI thread, where ParkInfoParser turns it into records shown in the parking list. Requests run
 * one at a time through the loader executor, which onDestroy shuts down, and onResume ends the app
 * when the native engine is not initialized.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * @ClassName:PPGParkingInfoArea
 * @Description:找停車場_行政區別請求封包
 * 
 */
public class PPGParkingInfoArea extends Activity implements Runnable {

	/**
	 * 請求網址
	 */
	String requestUrl;
	/**
	 * http基本網址
	 */
	String baseUrl = PPGTabWeather.liveInfoUrl("http://www.parkinfo.example/WebService/Web/GetString.aspx?Value=GetPark.asmx/GetParkDynDesDistrict?");
	/**
	 * http加入帳號說明
	 */
	String accountParam = "ID=YOUR_ACCOUNT_ID";
	/**
	 * http加入密碼說明
	 */
	String passwordParam = "&Pw=YOUR_PASSWORD";
	/**
	 * http加入格式說明
	 */
	String formatParam = "&outputformat=infoxml";

	/**
	 * Parsed parking info results
	 */
	List parkingResults;
	/**
	 * 停車場的SimpleAdapter
	 */
	SimpleAdapter parkingAdapter;
	
	/**
	 * Row maps for the parking list, one per parsed record, keyed by the names the SimpleAdapter
	 * maps to views.
	 */
	ArrayList listData = new ArrayList();
	ProgressDialog progressDialog;

	private ArrayAdapter cityAdapter;
	ArrayAdapter townAdapter;
	
	String selectedCity;
	String selectedTown;
	
	Spinner citySpinner;
	Spinner townSpinner;
	
	List cityNames;
	List townNames;
	
	final Handler handler = new ParkingProgressHandler(this);
	/**
	 * A single thread, so requests never overlap and finish in the order made. After shutdown in
	 * onDestroy, queued work still runs but new execute calls are rejected.
	 */
	final ExecutorService loader = Executors.newSingleThreadExecutor();

	/**
	 * loadParkingInfo 发送封包、解包，并加入listview
	 */
	public void loadParkingInfo() {
		// The spinners are read here on the UI thread; the request runs on the loader thread, one
		// at a time in the order asked, and the list is filled back on the UI thread.
		final String cityName = (String) citySpinner.getSelectedItem();
		final String townName = (String) townSpinner.getSelectedItem();
		loader.execute(new Runnable() {
			public void run() {
				// A new client per request, with a 3000 ms read timeout and a 5000 ms connect
				// timeout; the finally block shuts its connection manager down whatever the
				// outcome.
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 3000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 5000);

				try 
				{	
					// City name sent as the decimal values of its URL-encoded bytes
					String citySearch = "";
					String cityParam = "";
			
					// UTF-8 URL encoding turns each non-ASCII byte into %XX, and each piece is
					// parsed as hex; e.g. %E5%8F%B0 becomes 229,143,176, with a comma after every
					// value. StringTokenizer drops the empty text before the first %.
					String cityNameStr = URLEncoder.encode(cityName, "UTF8");
			
					StringTokenizer str = new StringTokenizer(cityNameStr, "%");
		    		while( str.hasMoreTokens() )
		    		{
		    			int code = Integer.parseInt( str.nextToken(), 16);
		    			citySearch += Integer.toString( code ) + ",";
		    		}
    		
		    		cityParam = "&City=" +citySearch;

		    		String sectionSearch = "";
		    		int code ;
		    		String townNameStr = URLEncoder.encode(townName, "UTF8");
    		
		    		// Unlike StringTokenizer, split keeps the empty text before the first % as
		    		// element 0, so the loop starts at 1; %E5%8F yields "", E5 and 8F and adds
		    		// 229,143,.
		    		String[] split =  townNameStr.split("%");
    		
		    		for(int i=1;i<split.length;i++)
		    		{
		    			code = Integer.parseInt(split[i],16);
		    			sectionSearch += Integer.toString(code)+",";
		    		}
		    		String sectionParam = "&Section=" + sectionSearch;
    		
					// The parameters follow the base address in a fixed order: account, password,
					// city, section, then output format.
					requestUrl = String.format( "%s%s%s%s%s%s",
												baseUrl,
												accountParam,
												passwordParam,
												cityParam,
												sectionParam,
												formatParam );

					HttpPost httpPost = new HttpPost( requestUrl );
					HttpResponse httpResponse = httpClient.execute( httpPost );
					// Any status other than 200 leaves the list as it was.
					if ( httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream inputStream = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader( inputStream ) );
						StringBuilder sb = new StringBuilder();
						String line;
						// readLine drops line breaks, so the parser receives the response as one
						// joined string.
						while ( ( line = reader.readLine()) != null ) {
							sb.append( line );
						}
				
						// Parsing and all view changes run on the UI thread, since Android views
						// may only be touched there, so parkingResults and listData are written
						// only from that thread.
						runOnUiThread(new Runnable() {
							public void run() {
								ParkInfoParser paser = new ParkInfoParser();
								parkingResults = paser.parseParks( sb.toString() );

								parkingAdapter = new SimpleAdapter( PPGParkingInfoArea.this,
										listData,
										R.layout.parkinginfo_nearby_list, new String[] { "name",
												"addr", "region", "dist", "totalcnt", "nowcnt",
												"charge", "open" },
										new int[] { R.id.ParkName, R.id.PArkAddr,
												R.id.CityRegion, R.id.ParkDist,
												R.id.ParkTotalCnt, R.id.ParkNowCnt,
												R.id.ParkCharge, R.id.ParkOpen } );

								// The adapter wraps listData itself, so clearing and refilling it
								// after creating the adapter decides what the list shows.
								listData.clear();
								JavaSParkinginfo parking;
								int Count = parkingResults.size();

								// Refresh parking info table
								for ( int i = 0; i < Count; i++ ) {
									parking = ( JavaSParkinginfo) parkingResults.get( i );
									HashMap item = new HashMap();
					
									item.put( "name",parking.strParkName );
									item.put( "addr",parking.strParkAddr );
									// City and region share one column, joined by a single space.
									item.put( "region", parking.strCity
											+ " " + parking.strRegion );
									item.put( "dist",parking.strDist );
									item.put( "totalcnt", parking.nParkTotal );
									item.put( "nowcnt", parking.nParkSpace );
									item.put( "charge", parking.strCharge );
									item.put( "open", parking.strOpenhours );
									listData.add( item );
								}

								ListView listview = (ListView) findViewById(R.id.parking_list);
								listview.setAdapter(parkingAdapter);
								listview.setOnItemClickListener(new ParkingInfoItemClickListener(
										PPGParkingInfoArea.this) );

								parkingAdapter.notifyDataSetChanged();
							}
						});
					}
				} 
				catch ( ConnectTimeoutException e ) {
					e.printStackTrace();
				} 
				catch ( IOException e ) {

				} 
				finally {			
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
	}

	/**
	 * Create progress dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 0 is handled, giving a spinner dialog with the loading message that the user
		// cannot cancel; other ids return null.
		switch (id) {
		case 0: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.ids_native_wait_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);

			// The worker thread is created but never started
			Thread thread = new Thread(this);
			dialog = progressDialog;
			break;
		}

		}

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		loader.shutdown();
		// Balances the add in onCreate on the shared activity stack.
		Papago.activityStack.remove(PPGParkingInfoArea.this);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Papago.activityStack.add(PPGParkingInfoArea.this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.ppg_parkinginfo_area_layout);
		
		TextView descTV = (TextView) findViewById(R.id.desc_textView);
		descTV.setText( R.string.ids_native_parkinginfo_support_alart );
		
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		citySpinner.setPromptId( R.string.ids_native_parkinginfo_select_support_city );
		
		townSpinner = (Spinner) findViewById(R.id.town_spinner);
		townSpinner.setPromptId( R.string.ids_native_parkinginfo_select_support_town);
		
		cityNames = new ArrayList();
		townNames = new ArrayList();
		
		String[] cityNameArray = getResources().getStringArray( R.array.ids_native_strarray_parking_support_city );
		for(int i=0; i<cityNameArray.length; i++)
		{
			cityNames.add(cityNameArray[i]);
		}
		// ArrayAdapter keeps the given list, so changing cityNames or townNames and notifying the
		// adapter updates the spinner without rebuilding it.
		cityAdapter = new ArrayAdapter( this,
										android.R.layout.simple_spinner_item,
										cityNames );
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				                    
		citySpinner.setAdapter(cityAdapter);
		
		// The town spinner starts with this array's entries before any other city is chosen.
		String[] townNameArray = getResources().getStringArray( R.array.ids_native_strarray_parking_taipei_town );
		for(int i=0; i<townNameArray.length; i++)
		{
			townNames.add(townNameArray[i]);
		}
		
		townAdapter = new ArrayAdapter( this,
										android.R.layout.simple_spinner_item,
										townNames);
		townAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				                    
		townSpinner.setAdapter( townAdapter );
		
		citySpinner.setOnItemSelectedListener( new ParkingCitySelectListener(this) );
		townSpinner.setOnItemSelectedListener( new ParkingTownSelectListener(this) );
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.weather_menu, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		// Navi engine isn't initialized
		if ( !PapagoJNI.init ) {		
				
			// Finish all of the existing activity
			Iterator<Activity> it = Papago.activityStack.iterator();
			while (it.hasNext())
				it.next().finish();
		
		Papago.activityStack.clear();
		
		if (PapagoJNI.init)
			PapagoJNI.jniExit();
		
		// Finishing every recorded screen, emptying the stack and then killing the process ends
		// the app outright rather than returning to an earlier screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	
		}
	}
}
