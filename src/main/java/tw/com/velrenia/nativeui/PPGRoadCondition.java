/*
 * Fetches a list of road events from a web service and shows them in a list. onCreate registers
 * the activity in Papago.activityStack and starts a worker thread running loadRoadEvents. That
 * method posts the request, parses the body with RoadEventParser into RoadConditionInfo items,
 * maps their fields onto the parking-list layout, and sets a ListView on the UI thread. onResume
 * exits the process when PapagoJNI.init is false, and onDestroy removes the activity from the
 * stack.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class PPGRoadCondition extends Activity{
	
	private SimpleAdapter adapter;
	/**
	 * Assigned on the worker thread; null until a status-200 response has been parsed.
	 */
	List events;
	
	String baseUrl = PPGTabWeather.liveInfoUrl("http://www.1968.com.tw/WebService/Web/GetString.aspx?Value=Getevent.asmx/GetImportantEvent?");
	String keyCodeParam = "KeyCode=YOUR_KEY_CODE";
	String outputFormatParam = "&outputformat=infoxml";
	String requestUrl;
	
	private ArrayList listItems = new ArrayList();
	
	private void loadRoadEvents()
	{
		HttpClient client = new DefaultHttpClient();
		try {			
			
			// keyCodeParam has no leading '&' since it is the first parameter after the base URL.
			requestUrl = baseUrl + keyCodeParam + outputFormatParam;
			HttpPost request = new HttpPost(requestUrl);
			HttpResponse response = client.execute(request);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream inputStream = response.getEntity().getContent();
				
				BufferedReader reader = null;
				StringBuilder builder = new StringBuilder();
				String line;
				reader = new BufferedReader(new InputStreamReader(inputStream));
				while((line = reader.readLine()) != null)
				{
					builder.append(line);
				}
				RoadEventParser eventParser = new RoadEventParser();
				// Lines were joined without separators before being handed to the parser.
				events = eventParser.parseRoadEvents(builder.toString());
				
				// Reuses the parking layout, so event fields land in views meant for parking data.
				adapter = new SimpleAdapter(this, listItems,
						R.layout.parkinginfo_nearby_list, 
						new String[]{"name", "addr", "region", "dist", "totalcnt", "nowcnt", "charge", "open", },
						new int[]{R.id.ParkName, R.id.PArkAddr, R.id.CityRegion, R.id.ParkDist, R.id.ParkTotalCnt, R.id.ParkNowCnt, R.id.ParkCharge, R.id.ParkOpen });
				
				// Ensures only this response's events are listed; the adapter already holds
				// listItems.
				listItems.clear();
				
				int size = events.size();
				for(int i = 0; i < size; ++i)
				{
					RoadConditionInfo item = (RoadConditionInfo) events.get(i);
					
					HashMap map = new HashMap();
					// The mapping is wcsName to name, road to addr, type to region, direction to
					// dist, description to charge and updateTime to open; "totalcnt" and "nowcnt"
					// are never put, so those views get no event data.
					map.put("name", item.wcsName);
					map.put("addr", item.road);
					map.put("region", item.type);
					map.put("dist", item.direction);
					map.put("charge", item.description);
					map.put("open", item.updateTime);
					listItems.add(map);
				}				
				
				// The view is posted to the UI thread only once listItems is filled.
				runOnUiThread(new Runnable() {
					public void run() {
						ListView listView = new ListView(PPGRoadCondition.this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new RoadConditionClickListener(PPGRoadCondition.this));
						setContentView(listView);
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			// Errors are only printed; the activity then stays without content.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        finally
        {
        	// Releases the client's connections on every path.
        	client.getConnectionManager().shutdown();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bResult = false;

		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			// Consuming the key stops the default back handling from also running.
			bResult = true; //return true to consume the back key
		}else{
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}	
	
	@Override
    public void onDestroy()
    {
    	// Keeps the shared stack free of destroyed activities.
    	super.onDestroy();
    	//自AppList移除    	    	
    	Papago.activityStack.remove(this);	
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		// The network call runs off the UI thread.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		// the request runs off the UI thread; the list is shown on it
		new Thread(new Runnable() {
			public void run() {
				loadRoadEvents();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the native layer is not initialised, all stacked activities are finished and the
		// process is killed.
		if (PapagoJNI.init == false) {
			for (Iterator iter = Papago.activityStack.iterator(); iter.hasNext();) {
				Activity element = (Activity) iter.next();
				element.finish();
			}
			Papago.activityStack.clear();
			if (PapagoJNI.init == true) {
				PapagoJNI.jniExit();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		} else {}
	}

}
