/*
 * Shows the results of a find in the layout's just_list view and lets the user narrow them by POI
 * layer or step back from a crossroad listing. The search type arrives as the serializable
 * "nFindType" extra and is kept twice: findType is the type now shown, and initialFindType is the
 * one to return to. Each refresh asks the native layer to refill PapagoJNI.FindResultItems for
 * findType, then populateList rebuilds the maps and a fresh adapter from that list. The options
 * menu launches PPGFindResultLayerClass, and its result drives a layer-filtered reload in
 * onActivityResult.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGFindResultList extends PPGBaseActivity {
	ArrayList items = new ArrayList();
	HighlightListAdapter adapter;
	FindResultType findType;
	FindResultType initialFindType;	
	ListView listView;

	/**
	 * Builds a new adapter on every call and reattaches it and the click listener to just_list.
	 * The findViewById lookup needs setContentView to have run first, which onCreate does before
	 * any call.
	 */
	void populateList(){
		// Update the items the list
		items.clear();
		
		int cnt = PapagoJNI.FindResultItems.size();
		// Build the icon+three-label entries
		for(int i = 0; i < cnt; ++i)		
		{
			JavaSGisObjects o = (JavaSGisObjects) PapagoJNI.FindResultItems.get(i);
			HashMap map = new HashMap();
			String iconName = String.format("poi72%03d", o.nLayerIndex);
			// show type of road class
			if(o.nFindType==1)
			{
				iconName = String.format("rdclass%02d", o.nLayerIndex);
			}
			map.put("icon", getResources().getIdentifier(iconName, "drawable", getPackageName()));
			map.put("Name", o.wcsDisplayName);
			map.put("CityTown", o.wcsCity + "  " + o.wcsTown);
			map.put("Dist", o.wcsDist);
			items.add(map);
		}
		
		adapter = new HighlightListAdapter(this, items, R.layout.native_list_2);
		
		// Disable highlight for special items.
		if (findType==FindResultType.FX5Result_nearby) {
			adapter.setHighlightEnabled(false);
		} else if (findType==FindResultType.FX5Result_kwcross) {
			adapter.setHighlightEnabled(false);
		} else {
			adapter.setHighlightEnabled(true);
		}
		
        listView = (ListView) findViewById(R.id.just_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ResultListItemClickListener(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case 101:
				dialog = new AlertDialog.Builder(PPGFindResultList.this)
				.setIcon(R.drawable.icon_logo)
				.setTitle(R.string.ids_native_mypoiedit_alert_title)
				.setMessage(R.string.ids_native_findresult_alert_nodata)
				.setPositiveButton(R.string.ids_native_findresult_alert_yes,  new ResultListDialogClickListener(this))
				.setOnCancelListener(new ResultListCancelListener(this))
				.create();
			break;
		default:
			assert(false);
		}
			
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back has three outcomes: a nearby listing closes, a crossroad listing reverts to the
			// initial type's results without closing, and any other type closes. In all three
			// cases the key is consumed.
			if(findType == FindResultType.FX5Result_nearby)
			{
				Intent menuIntent = new Intent();
				menuIntent.setClass(this, TargetMenu.class);
				finish();
			}
			// go back to the initial result list
			else if (findType == FindResultType.FX5Result_kwcross)
			{
				findType = initialFindType;
				// The native layer must be re-queried before populateList, because populateList
				// only reads whatever FindResultItems currently holds.
				PapagoJNI.GetFindResultdata(findType);
				populateList();
				adapter.notifyDataSetChanged();
			}else{
				finish();
			}
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Papago.activityStack.remove(this);
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.just_list);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// onCreate does not fill the list; the first population happens in onResume.
		findType = (FindResultType) getIntent().getSerializableExtra("nFindType");
		initialFindType = findType;	
	}
	@Override
	public void onResume() {
		super.onResume();		

		//Check if the original request sends any non-empty result
		if (PapagoJNI.FindResultItems.size() > 0) {
			
			// The list is refreshed only when the previous query left results. The re-query can
			// still return none, which falls through to the no-data alert below, e.g. 3 items
			// before, 0 after the re-query, then dialog 101.
			findType = initialFindType;
			PapagoJNI.GetFindResultdata(findType);
			
			if( PapagoJNI.FindResultItems.size() > 0 ) {
				populateList();
			}
		}

		if (PapagoJNI.FindResultItems.size() == 0)
		{
			showDialog(101);
		}

	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	// menu for layer class of result
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.findresult_menu, menu);
	    return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		boolean ret = false;
		menu.clear();
		// Only the six listed types get the layer item; for the others the method returns false,
		// so Android shows no menu.
		if(
			 findType == FindResultType.FX5Result_kwpoi
			|| findType == FindResultType.FX5Result_kwpoi_phone
			|| findType == FindResultType.FX5Result_nearby
			|| findType == FindResultType.FX5Result_nypoi
			|| findType == FindResultType.FX5Result_mypoi
			|| findType == FindResultType.FX5Travel_book)
		{
			MenuItem mi = menu.add(0, R.id.layer, 0, 
					this.getResources().getString(R.string.ids_native_layerclass)
					);
			mi.setIcon(R.drawable.icon_option_pois_classify);
			ret = super.onPrepareOptionsMenu(menu);
		}
		return ret;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.layer:
	    	{
	    		Intent layerIntent = new Intent();
	    		layerIntent.setClass(this, PPGFindResultLayerClass.class);
	    		// Request code 4 is not checked in onActivityResult, which handles every result
	    		// the same way.
	    		startActivityForResult(layerIntent, 4);
	    	}
	        return true;
	    }
	    return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// The chosen layer index is shifted by one for the native call, e.g. a returned 2 becomes
		// layer 3, and is sent with findType's ordinal. The results are then re-fetched and the
		// list rebuilt.
		int value = data.getExtras().getInt("layer");
		PapagoJNI.Jni_GetPath_FindPOILayerResult(findType.ordinal(), value+1);
		
		PapagoJNI.GetFindResultdata(findType);
		PPGFindResultList.this.populateList();
 		adapter.notifyDataSetChanged();
	}
}
