/*
 * Shows the current find results from the native layer as a list, and sends taps to a
 * clipboard-specific click listener. onCreate turns each JavaSGisObjects entry of
 * PapagoJNI.FindResultItems into a map keyed "icon", "Name", "CityTown" and, in some cases,
 * "Dist". It adds the maps to items and binds them through a HighlightListAdapter with
 * highlighting off. The activity joins the app-wide activity stack in onCreate and leaves it in
 * onDestroy.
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

public class PPGFindResultClipboard extends PPGBaseActivity {

	ArrayList items = new ArrayList();
	HighlightListAdapter adapter;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		// Only id 101 builds a dialog, a no-data alert whose button goes to the clipboard dialog
		// listener; any other id returns null.
		case 101:
			dialog = new AlertDialog.Builder(PPGFindResultClipboard.this)
					.setIcon(R.drawable.icon_logo)
					.setTitle(R.string.ids_native_mypoiedit_alert_title)
					.setMessage(R.string.ids_native_findresult_alert_nodata)
					.setPositiveButton(R.string.ids_native_findresult_alert_yes,  new ClipboardDialogClickListener(this))
					.create();
			break;
		};

		return dialog;
	}
	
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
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
			// Icons default to a zero-padded POI drawable name, e.g. layer index 7 gives
			// "poi72007". Road results (nFindType 1) use a two-digit road-class name instead, e.g.
			// 3 gives "rdclass03". getIdentifier returns 0 when no drawable has that name.
			String iconName = String.format("poi72%03d", o.nLayerIndex);
			// show type of road class
			if(o.nFindType==1)
			{
				iconName = String.format("rdclass%02d", o.nLayerIndex);
			}
			map.put("icon", Papago.getAppContext().getResources().getIdentifier(iconName, "drawable", Papago.getAppContext().getPackageName()));
			map.put("Name", o.wcsDisplayName);
			map.put("CityTown", o.wcsCity + "  " + o.wcsTown);
			// The distance is dropped for non-zero find types whose distance text is "0m" in any
			// letter case, e.g. nFindType 1 with "0M" gets no Dist entry.
			if(o.nFindType == 0 || !o.wcsDist.equalsIgnoreCase("0m"))
				map.put("Dist", o.wcsDist);
			items.add(map);
		}
		
		
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ClipboardResultItemClickListener(this));
		setContentView(listView);		
	}

}
