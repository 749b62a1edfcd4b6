/*
 * Fetches freeway event records over HTTP on a background thread and lists them. loadRoadEvents
 * posts to the event address, reads the whole body and splits it into records and fields. It then
 * builds Name/CityTown maps and hands the list to the UI thread, which sets it as the content
 * view. Network errors are printed and leave the screen without a list, and the connection manager
 * is shut down in every case. onResume ends the whole app when the native layer reports it is not
 * initialised.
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
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class PPGHighWayRoadCondition extends Activity {
	SimpleAdapter adapter;
		
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{			
			finish();
			return true;
		}
		else 
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Papago.activityStack.remove(this);
	}
	
	
	String requestUrl = "";
	/**
	 * The base address passes through PPGTabWeather.liveInfoUrl before use; the freeway id
	 * parameter is later appended with no id after it.
	 */
	String eventUrl = PPGTabWeather.liveInfoUrl("http://www.1968.com.tw/webService/web/GetString.aspx?value=GetEvent.asmx/GetFreewayEventByI68?KeyCode=YOUR_KEY_CODE");
	String freewayIdParam = "&FreewayID=";

void loadRoadEvents(){	

		requestUrl = eventUrl + freewayIdParam;
		HttpClient httpClient = new DefaultHttpClient();
		try{
			HttpPost postMethod = new HttpPost(requestUrl);			
			HttpResponse response = httpClient.execute(postMethod);
			// Any status other than 200 is skipped silently, so no list is shown.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();

				InputStream instream = entity.getContent();
				BufferedReader reader = null;
				String line = "";
				String ret = "";
				StringBuilder sb=new StringBuilder();
				reader=new BufferedReader(new InputStreamReader(instream));
				// Lines are joined without separators, so a record split across lines is rejoined,
				// e.g. "a,b" followed by "c,d" gives "a,bc,d".
				while ((line=reader.readLine())!=null)
				{
					ret = ret + line;
				}
				List<FreewayEventInfo> l = new ArrayList<FreewayEventInfo>();
				// Records are separated by "|" and fields by ","; only records with exactly four
				// fields are kept, e.g. "A,B,C,D|E,F" yields one event.
				StringTokenizer st = new StringTokenizer(ret, "|");
				while(st.hasMoreTokens()){
					FreewayEventInfo addr = new FreewayEventInfo();
					String s = st.nextToken();
					String [] res = s.split(",");
					if(res.length == 4){
						addr.country = res[0];
						addr.city = res[1];
						addr.district = res[2];
						addr.street = res[3];
						l.add(addr);
					}
				}
				ArrayList items = new ArrayList();
				// The adapter maps four keys, but each item gets only "Name" and "CityTown", taken
				// from the first and second fields.
				adapter = new SimpleAdapter(this,items,R.layout.native_list_2,new String[]{"icon","CityTown", "Name", "Dist"},
				new int[]{
				R.id.image,	
				R.id.CityTown,
				R.id.Name,
				R.id.Dist
				});
				// Update the items list
				items.clear();
				// Build the icon+three-label entries
				int cnt = l.size();
				for(int i = 0; i < cnt; ++i)
				{	
					FreewayEventInfo o = l.get(i);
					HashMap map = new HashMap();
					map.put("Name", o.country);
					map.put("CityTown", o.city);
					items.add(map);
				}
				// The ListView and setContentView must run on the main thread, so they are posted
				// here after items and adapter are fully built.
				runOnUiThread(new Runnable() {
					public void run() {
						ListView listView = new ListView(PPGHighWayRoadCondition.this);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new HighWayConditionItemClickListener(PPGHighWayRoadCondition.this));
						setContentView(listView);
					}
				});
			}			
		}catch (ConnectTimeoutException e) {e.printStackTrace();}
		 catch (IOException e) {e.printStackTrace();}
		finally{
			//shutdown method can free all connection
			httpClient.getConnectionManager().shutdown();
		}
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
		// If the native layer is not initialised, every activity on the shared stack is finished,
		// the stack is emptied and the process is killed.
		if(!PapagoJNI.init)
		{
			for (Activity a : (List<Activity>) Papago.activityStack)
			{
				a.finish();
			}
			Papago.activityStack.clear();
			if(PapagoJNI.init)
				PapagoJNI.jniExit();
			android.os.Process.killProcess(android.os.Process.myPid());
		}


	}

}
