package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelnevan.MjpegInputStream;
import com.pelnevan.MjpegView;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Shows CCTV entries fetched over HTTP. The list is fetched off the UI thread from onCreate and shown
 * on it. Each row map fills only the "Name" and "CityTown" columns of the adapter's four.
 */
public class PPGCCTVList extends Activity {
	List entries=null;
	String url=
			PPGTabWeather.liveInfoUrl("http://www.1968.com.tw/webservice/Web/getxml.aspx?value=GetCCTV.asmx/GetCCTVs?KeyCode=YOUR_KEY_CODE&Type=1");
	ArrayList listData = new ArrayList();
	SimpleAdapter adapter;

	boolean exportCsv = false;
	FileOutputStream outputStream;
	OutputStreamWriter outputWriter;
	File outputFile;
	MjpegView mjpegView;

	/**
	 * Builds a dialog titled with the road section, with a live MJPEG view of cctvInfo.url as its
	 * body. The stream is opened off the UI thread, and plays only if the dialog is still open then.
	 * Each call replaces the view held in mjpegView.
	 */
	final void showCameraDialog(final CctvInfo cctvInfo) {
		CctvCancelListener cancelListener = new CctvCancelListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle( cctvInfo.roadSection );
		builder.setOnCancelListener( cancelListener );
		mjpegView = new MjpegView(PPGCCTVList.this);
		final MjpegView view = mjpegView;
		mjpegView.setDisplayMode(4);
		mjpegView.setOverlayEnabled(false);
		mjpegView.setFocusable(true);

		builder.setPositiveButton
				(R.string.ids_native_findresult_alert_yes, new CctvConfirmListener(this));
		builder.setView(mjpegView);
				
		final AlertDialog d = builder.create();
		d.show();	
		new Thread(new Runnable() {
			public void run() {
				final MjpegInputStream stream = MjpegInputStream.openStream (cctvInfo.url );
				runOnUiThread(new Runnable() {
					public void run() {
						if (d.isShowing()) view.setSource(stream);
						else if (stream != null) stream.close();
					}
				});
			}
		}).start();
	}

	// load CCTV xml data
	void loadCctvList() {
		
		// Runs off the UI thread, and sets the list view on it. Only a 200 status builds the list
		// view. Any other status, a timeout or an I/O error leaves no content view set. The client
		// is shut down in finally on every path.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			   HttpPost httppost = new HttpPost(url);
			   HttpResponse response = httpclient.execute(httppost);
		
			   if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			       InputStream inputStream = response.getEntity().getContent();
			       StringBuilder sb = new StringBuilder();
			       BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			       String s = "";
			       // readLine drops line breaks, so the XML reaches the parser as a single line.
			       while ((s = br.readLine()) != null) {
			           sb.append(s);
			       }

			    entries = new CctvXmlParser().parseCctvList( sb.toString() );
			    // 創建SimpleAdapter 內容包括icon,CityTown,Name,Dist
			    adapter = new SimpleAdapter(
			    			this,  
			    			listData, 
			    			R.layout.native_list_2,
			                new String[] {"icon", "CityTown", "Name", "Dist"},
			                new int[] {R.id.image, R.id.CityTown, R.id.Name, R.id.Dist }
			             );
			
			    // The adapter keeps a reference to listData, so the rows added after this clear
			    // are what the ListView shows.
			    listData.clear();  // 設定結束後 設定listData為空list
			    	
			    // entries holds CctvInfo objects. An empty result gives an empty list.
			    int countResult = entries.size();
			    // export as csv file
				if (exportCsv ) {
					// Runs only when exportCsv is set, and the field starts false. Overwrites
					// output.csv in the external storage root.
					outputFile = new File(Environment.getExternalStorageDirectory(), "output.csv");  
					outputStream = new FileOutputStream(outputFile);  
					outputWriter = new OutputStreamWriter(outputStream,"UTF-8");  
				}

				for (int i=0; i<countResult; i++) {  
					CctvInfo item = (CctvInfo) entries.get(i);
					// Each '-' token of cctvId is checked against both the highway codes and the
					// direction letters. When several tokens match, the last one wins. With no
					// match the label stays empty. Tokens N1 and S give the N1 highway label and
					// south.
					StringTokenizer t = new StringTokenizer(item.cctvId,"-");
					String strHighway ="";
					String strDirection ="";
					while( t.hasMoreTokens() ) {
						String token = t.nextToken();
						// highway id 
						if ( token.equalsIgnoreCase("N1") ) {
							strHighway = getResources().
							getString(R .string.ids_native_highway_cctv_n1);
						} else if ( token.equalsIgnoreCase("N1H") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n1h);
						} else if ( token.equalsIgnoreCase("N10") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n10);
						} else if ( token.equalsIgnoreCase("N2") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n2);
						} else if ( token.equalsIgnoreCase("N3") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n3);
						} else if ( token.equalsIgnoreCase("N4") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n4);
						} else if ( token.equalsIgnoreCase("N5") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n5);
						} else if ( token.equalsIgnoreCase("N6") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n6);
						} else if ( token.equalsIgnoreCase("N8") ) {
							strHighway= getResources().
							getString(R .string.ids_native_highway_cctv_n8);
						}
						// direction
						if ( token.equalsIgnoreCase("N") ) {
							strDirection = getResources().
							getString(R .string.ids_native_highway_cctv_north);
						} else if ( token.equalsIgnoreCase("S") ) {
							strDirection = getResources().
							getString(R .string.ids_native_highway_cctv_south);
						} else if ( token.equalsIgnoreCase("E") ) {
							strDirection = getResources().
							getString(R .string.ids_native_highway_cctv_east);
						} else if ( token.equalsIgnoreCase("W") ) {
							strDirection = getResources().
							getString(R .string.ids_native_highway_cctv_west);
						} 						
					}  
					
					// use tab for separator
					if (exportCsv) {
						// Tab-separated despite the .csv name. Columns: id, highway, road section,
						// highway, direction, constant 0, longitude, latitude, url.
						String strCsv =  item.cctvId
						+ "\t" + strHighway	
						+ "\t" + item.roadSection 
						+ "\t" + strHighway 
						+ "\t" + strDirection
						+ "\t" + "0"
						+ "\t" + item.longitude +"\t" + item.latitude		
						+ "\t" + item.url 
						+ "\n";
						outputWriter.flush();
						outputWriter.write( strCsv  );  
					}
					// add to list
					{
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("Name", strHighway);
						map.put("CityTown", item.roadSection );
						listData.add(map); 
					}
				}
				
				if (exportCsv) {
					// Closing the writer also closes outputStream.
					outputWriter.close();  
				}
		    
			    // 設定PapagoList 吃進去的View是list 這個list裡用的是adapter 某個特定的layout
			 	runOnUiThread(new Runnable() {
			 		public void run() {
			 			ListView l = new ListView( PPGCCTVList.this );
			 			l.setAdapter( adapter);
			 			l.setOnItemClickListener( new CctvItemClickListener(PPGCCTVList.this) );
			 			// The list replaces the whole content view only after a successful load.
			 			PPGCCTVList.this.setContentView( l );
			 		}
			 	});
			    
			   }
		} catch (ConnectTimeoutException e) {
       e.printStackTrace();
		} catch (IOException e) {
       e.printStackTrace();
		} finally {
           // When HttpClient instance is no longer needed,
           // shut down the connection manager to ensure
           // immediate deallocation of all system resources
           httpclient.getConnectionManager().shutdown();
           
		}
	}	

	// life-cycle
	@Override
	public void onPause() {
		super.onPause();
	}

	// System Back Key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes only this activity and consumes the key. Other keys get the default
		// handling.
		boolean isHandled;

		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish this activity, and return to previous activity
			PPGCCTVList.this.finish();
			isHandled = true;
			break;
		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}

		return isHandled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// remove this activity from the stack
		Papago.activityStack.remove(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate adds this activity to Papago.activityStack, and onDestroy removes it. This lets
		// any screen's onResume finish the whole stack.
		super.onCreate(savedInstanceState);

		// add this activity to activity stack
		Papago.activityStack.add(this);

		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		new Thread(new Runnable() {
			public void run() {
				loadCctvList();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// to close application
		if( PapagoJNI.init == false ) {			
			// When PapagoJNI.init is false, every tracked activity is finished and the process is
			// killed. Resuming this screen after the engine has shut down therefore ends the app.
			for (Activity a : (List<Activity>) Papago.activityStack) {
				a.finish();
			}

			Papago.activityStack.clear();

			if (PapagoJNI.init) {
				PapagoJNI.jniExit();
			}

			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
