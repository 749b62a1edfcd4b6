/*
 * Requests an all-area text feed from a web service, splits it into records and shows three fields
 * of each in a list. onCreate registers the activity in Papago.activityStack and starts a worker
 * thread running loadWeather. loadWeather posts the request, turns the '|'-separated response into
 * WeatherReportInfo objects, and builds row maps. It then swaps in a ListView on the UI thread.
 * onResume and onDestroy keep the shared activity stack consistent, and onResume exits the process
 * when PapagoJNI.init is false.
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
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class PPGRealInfoWeather extends Activity
{
	SimpleAdapter adapter;
	/**
	 * Only the account and password are appended; no position or radius is sent.
	 */
	String baseUrl = PPGTabWeather.liveInfoUrl("http://www.1968.com.tw/WebService/Web/GetString.aspx?Value=GetWeather.asmx/GetTodayAndTommorrowAllArea?");
	String accountParam = "ID=YOUR_ACCOUNT_ID";	
	String passwordParam = "&Pw=YOUR_PASSWORD";	
	String requestUrl;	
	
	void loadWeather()
	{
		HttpClient client = new DefaultHttpClient();
		try {
			
			// accountParam has no leading '&' because it directly follows the base URL.
			requestUrl = String.format("%s%s%s",
					baseUrl, accountParam, passwordParam);
			HttpPost request = new HttpPost(requestUrl);
			HttpResponse response = client.execute(request);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				InputStream inputStream = response.getEntity().getContent();
				
				BufferedReader reader = null;
				String strText = "";
				StringBuilder builder = new StringBuilder();
				String line;
				reader = new BufferedReader(new InputStreamReader(inputStream));
				while((line = reader.readLine()) != null)
				{
					// Lines are joined with no separator, so a record that spans a line break is
					// glued together.
					strText += line;
				}
				
				// reports are separated by '|'; the first token is a header, the rest are 6 comma-separated fields
				List weatherIfos = new ArrayList();
				// StringTokenizer treats consecutive '|' as one delimiter, so empty records never
				// reach the loop.
				StringTokenizer reports = new StringTokenizer(strText, "|");
				int tokenIndex = 0;
				while(reports.hasMoreTokens())
				{
					WeatherReportInfo reportInfo = new WeatherReportInfo();
					String[] ss;
					// The first token becomes a row with only its name set, so it always appears
					// as the first list entry.
					if(tokenIndex == 0)
					{
						reportInfo.name = reports.nextToken();
						weatherIfos.add(reportInfo);
					}
					else
					{					
						String report = reports.nextToken();
						ss = report.split(",");
						// Records without exactly six fields are dropped; since split discards
						// trailing empty strings, "a,b,c,d,e," yields five fields and is skipped.
						if(ss.length == 6)
						{
							reportInfo.name = ss[0];
							reportInfo.address = ss[1];
							reportInfo.phone = ss[2];
							reportInfo.category = ss[3];
							reportInfo.note = ss[4];
							reportInfo.extra = ss[5];
							weatherIfos.add(reportInfo);
						}					
					}
					
					++tokenIndex;
				}	
				
				ArrayList weatherItems = new ArrayList();
				// The adapter holds weatherItems, so the rows added below are what it displays.
				adapter = new SimpleAdapter(this, weatherItems,
						R.layout.native_list_2, 
						new String[]{"icon", "CityTown", "Name", "Dist",},
						new int[]{R.id.image, R.id.CityTown, R.id.Name, R.id.Dist });	
				
				weatherItems.clear();
				
				int size = weatherIfos.size();
				for(int i = 0; i < size; ++i)
				{
					WeatherReportInfo resultInfo = (WeatherReportInfo) weatherIfos.get(i);
					
					HashMap map = new HashMap();
					// Only three fields are shown: name in Name, address in CityTown and phone in
					// Dist; category, note and extra are parsed but not displayed.
					map.put("Name", resultInfo.name);
					map.put("CityTown", resultInfo.address);
					map.put("Dist", resultInfo.phone);
					weatherItems.add(map);
				}
						
				// The view is built on the UI thread after weatherItems is complete.
				runOnUiThread(new Runnable() {
					public void run() {
						ListView listView = new ListView(PPGRealInfoWeather.this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new WeatherInfoClickListener(PPGRealInfoWeather.this));
						setContentView(listView);
					}
				});
			}
			
		} catch (ConnectTimeoutException e) {
			// A timeout or read failure is only printed, leaving the activity without content.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        finally
        {
        	// Runs on every path so the client's connections are always released.
        	client.getConnectionManager().shutdown();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bResult = false;

		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			bResult = true; //return true to consume the back key
		}else{
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}	
	
	@Override
    public void onDestroy()
    {
    	// Pairs with the add in onCreate.
    	super.onDestroy();
    	//自AppList移除    	    	
    	Papago.activityStack.remove(this);	
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		// The request runs on a new thread so the network call stays off the UI thread.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		// the request runs off the UI thread; the list is shown on it
		new Thread(new Runnable() {
			public void run() {
				loadWeather();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without an initialised native layer the app finishes every stacked activity and kills
		// its own process.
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
