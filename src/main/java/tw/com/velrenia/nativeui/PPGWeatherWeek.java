/*
 * Fetches an all-area weather listing over HTTP on a background thread and parses it with
 * WeatherParser into one WeatherInfo per area. It then shows them as a list whose rows are handled
 * by WeatherWeekClickListener. loadWeather fills the shared items list, which the SimpleAdapter
 * binds to. The list view is created on the UI thread only after items is complete. On a failed
 * request or a non-200 reply, no content is ever set.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class PPGWeatherWeek extends Activity
{
	/**
	 * Passed through liveInfoUrl so the host can be redirected; the query parameters are appended
	 * directly after the trailing question mark.
	 */
	String baseUrl = PPGTabWeather.liveInfoUrl("http://www.1968.com.tw/WebService/Web/GetString.aspx?Value=GetWeather.asmx/GetWeatherAllArea?");
	String idParam = "ID=YOUR_SERVICE_ID";
	String passwordParam = "&Pw=YOUR_SERVICE_PASSWORD";
	String formatParam = "&opformat=infoxml";
	
	String requestUrl;
	List areas;
	ArrayList items = new ArrayList();
	SimpleAdapter adapter = null;
	
	void loadWeather()
	{
		HttpClient httpclient = new DefaultHttpClient();
		
		try
		{
			// The four parts are joined with no separator, which is why only the parameters after
			// the first begin with an ampersand.
			requestUrl = String.format("%s%s%s%s", baseUrl, idParam, passwordParam, formatParam);
			HttpPost httppost = new HttpPost(requestUrl);
			
			// This is a blocking call, which is why onCreate runs loadWeather on a separate
			// thread. A status other than 200 skips all display work.
			HttpResponse response = httpclient.execute(httppost);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				StringBuilder sb = new StringBuilder();
				
				// Lines are joined without newlines, using the platform default charset.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String readline = "";
				
				while((readline = bufferedReader.readLine()) != null)
				{
					sb.append(readline);
				}
				
				WeatherParser weatherparser = new WeatherParser();
				areas = weatherparser.parseWeather(sb.toString());
				// The adapter holds items itself, so filling the list after creating the adapter
				// is enough as long as it happens before the view is shown.
				adapter
				= new SimpleAdapter(
						this,
						items,
						R.layout.native_list_2,
						new String[] { "icon", "CityTown", "Name", "Dist" },
						new int[] { R.id.image, R.id.CityTown, R.id.Name, R.id.Dist });

				items.clear();
				int areaCount = areas.size();
				for(int i = 0; i < areaCount; i++)
				{
					WeatherInfo weatherInfo = (WeatherInfo) areas.get(i);
					
					HashMap item = new HashMap();
					item.put("Name", weatherInfo.name);
					// Each WeatherInfo must have at least one segment. Segment 0's synopsis and
					// temperature go to the CityTown and Dist views; no row supplies the icon key.
					item.put("CityTown", weatherInfo.segments[0].synopsis);
					item.put("Dist", weatherInfo.segments[0].temperature);
					items.add(item);
					
				}
				
				// Views may only be touched on the UI thread, so the list view is built and set as
				// content there.
				runOnUiThread(new Runnable() {
					public void run() {
						final ListView lv = new ListView(PPGWeatherWeek.this);
						lv.setAdapter(adapter);

						lv.setOnItemClickListener(new WeatherWeekClickListener(PPGWeatherWeek.this));

						setContentView(lv);
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			// Network failures are only printed, and the screen stays without content.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// The connection manager is shut down on every path, success or failure.
			httpclient.getConnectionManager().shutdown();
		}
		
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		// Back finishes this screen and consumes the key; other keys get default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
	
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 Papago.activityStack.remove(this);
	 }
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// add activity to activityStack
        Papago.activityStack.add(this);
		
		//Set always on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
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
        
        // If the native layer is not initialised, every tracked activity is finished, the stack is
        // cleared and the process is killed.
        if(PapagoJNI.init == false) {
			// leave the activities in the activityStack
			for (Activity a : (List<Activity>) Papago.activityStack) {
				a.finish();
			}
			Papago.activityStack.clear();
			
			if(PapagoJNI.init)
				PapagoJNI.jniExit();
			
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
	   }
   }
}
