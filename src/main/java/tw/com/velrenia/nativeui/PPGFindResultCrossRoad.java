/*
 * Lists the current find results from the native layer for a crossroad search. Taps and the
 * no-data alert's button go to crossroad-specific listeners. onCreate reads
 * PapagoJNI.FindResultItems once, turns each result into an icon/name/city-town/distance map and
 * binds the maps through a HighlightListAdapter with highlighting off; nothing here refreshes the
 * list afterwards. The activity registers on the app-wide activity stack in onCreate and
 * unregisters in onDestroy.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGFindResultCrossRoad extends PPGBaseActivity {
	ArrayList items = new ArrayList();	
	HighlightListAdapter adapter = null;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		// Id 101 is the only dialog built here; other ids return null.
		case 101:
			dialog = new AlertDialog.Builder(PPGFindResultCrossRoad.this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.ids_native_mypoiedit_alert_title)
					.setMessage(R.string.ids_native_findresult_alert_nodata)
					.setPositiveButton(R.string.ids_native_findresult_alert_yes,  new CrossRoadDialogClickListener(this))
					.create();
			break;
		};

		return dialog;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the activity and consumes the key; every other key goes to the base class.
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

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		adapter = new HighlightListAdapter(this, items, R.layout.native_list_2);
		adapter.setHighlightEnabled(false);
		int cnt = PapagoJNI.FindResultItems.size();
		for(int i = 0; i < cnt; ++i)
		{
			JavaSGisObjects o = (JavaSGisObjects) PapagoJNI.FindResultItems.get(i);
			HashMap map = new HashMap();
			// The icon rule matches the other result lists: "poi72" plus a three-digit layer
			// index, or "rdclass" plus two digits for road results (nFindType 1).
			String iconName = String.format("poi72%03d", o.nLayerIndex);
			// show type of road class
			if(o.nFindType==1)
			{
				iconName = String.format("rdclass%02d", o.nLayerIndex);
			}
			map.put("icon", Papago.getAppContext().getResources().getIdentifier(iconName, "drawable", Papago.getAppContext().getPackageName()));
			map.put("Name", o.wcsDisplayName);
			map.put("CityTown", o.wcsCity + "  " + o.wcsTown);
			// Unlike the clipboard list, the distance is always stored, even when it reads "0m".
			map.put("Dist", o.wcsDist);
			items.add(map);
		}
		
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CrossRoadResultItemClickListener(this) );
		setContentView(listView);		
	}
	

}
