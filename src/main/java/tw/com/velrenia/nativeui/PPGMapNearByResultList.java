/*
 * Shows the results of the last native search as a list, read from the shared
 * PapagoJNI.FindResultItems list rather than from the intent. onCreate chooses between a no-data
 * dialog and looking up the list view. When there are results, onResume turns each one into a row
 * map and binds a fresh adapter. Choosing the layer item in the options menu opens
 * PPGFindResultLayerClass, and its answer makes native code fetch that layer's results, which are
 * then reloaded into the same rows. The activity adds itself to Papago.activityStack on create and
 * removes itself on destroy.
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
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGMapNearByResultList extends PPGBaseActivity
{
	/**
	 * Row maps for the adapter, one per result. The list is cleared and rebuilt on every load, so
	 * rows never pile up across reloads.
	 */
	ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	ListView listView;
	/**
	 * Search kind passed in by the caller. Its ordinal and its value go back to native code when
	 * the layer filter changes.
	 */
	FindResultType findType;
	HighlightListAdapter adapter;
	
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only id 101 builds a dialog; any other id falls through to null.
		switch(id)  
		{  
	    case 101:
			return new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon_logo)
			.setTitle(R.string.ids_native_mypoiedit_alert_title)
			.setMessage(R.string.ids_native_findresult_alert_nodata)
			.setPositiveButton(R.string.ids_native_findresult_alert_yes,
				new NearByResultDialogClickListener(this)
				).create();
	    
	    }
		
		return null;
	}
	
	
	private void showNoDataDialog ()
	{
		// Built and shown directly rather than through showDialog, so it has no icon and uses a
		// different button listener than dialog 101.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		builder.setMessage(R.string.ids_native_findresult_alert_nodata);
	    builder.setTitle(R.string.ids_native_mypoiedit_alert_title);
	    builder.setPositiveButton(R.string.ids_native_findresult_alert_yes,  new NearByNoDataClickListener(this));
	    builder.create().show();
	}
	
	


	void loadResults ()
	{

		items.clear();
		int nlayer = 1;
		int nTotal = PapagoJNI.FindResultItems.size();	
		
		for ( int nItem=0; nItem < nTotal; nItem++ )
		{
			JavaSGisObjects findObject = 
				(JavaSGisObjects)PapagoJNI.FindResultItems.get(nItem);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			nlayer = findObject.nLayerIndex;
			
			// The icon name comes from the layer index. Layer 5 gives "poi72005", or "rdclass05"
			// when the find type is 1. getIdentifier returns 0 when no drawable has that name.
			String sDrawableName = String.format("poi72%03d", nlayer);
			if(findObject.nFindType == 1)
			{
				sDrawableName = String.format("rdclass%02d", nlayer);
			}

			
			int nResId = Papago.getAppContext().getResources()
			.getIdentifier(sDrawableName, "drawable",
				Papago.getAppContext().getPackageName());				
			
			map.put("icon", nResId);
			map.put("Name", findObject.wcsDisplayName);
			// City and town are joined with two spaces, so "A" and "B" become "A  B".
			map.put("CityTown", findObject.wcsCity +"  " + findObject.wcsTown);
			map.put("Dist", findObject.wcsDist);
			items.add(map);		
		}

		// A new adapter is made on each load, so a data change needs loadResults; notifying an
		// older adapter would not reach the list.
		adapter = new HighlightListAdapter(this, items, R.layout.native_list_2);
		
		adapter.setHighlightEnabled(false);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new NearByResultItemClickListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.just_list);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		findType = (FindResultType)getIntent().getSerializableExtra("nFindType");
		// Emptiness is judged from the shared native list. When it is empty, the list view is
		// never looked up and listView stays null.
		if (PapagoJNI.FindResultItems.size() == 0 )
		{
			showNoDataDialog();
		}
		else 
		{
			listView = (ListView) findViewById(R.id.just_list);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (PapagoJNI.FindResultItems.size() > 0)
		{
			loadResults();
		}
		// The result count is read again after loading, so a reload that comes back empty falls
		// through to the no-data dialog; an empty list on entry already has onCreate's dialog.
		if (listView != null && PapagoJNI.FindResultItems.size() == 0 )
			showDialog(101);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Papago.activityStack.remove(this);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;	
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.findresult_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// The inflated menu is cleared each time it is shown, so only the layer item added below
		// appears.
		menu.clear();

		MenuItem MainRouteItem = menu.add(0, R.id.layer, 0, getResources().getString(R.string.ids_native_layerclass));
		MainRouteItem.setIcon(R.drawable.icon_option_pois_classify);	

		return super.onPrepareOptionsMenu(menu);
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.layer:
			{				
				Intent intent = new Intent();
				intent.setClass(this, PPGFindResultLayerClass.class);	
				startActivityForResult(intent, 4); 
				return true;
			}
		}
		return false;
	}
	
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{ 
		super.onActivityResult(requestCode, resultCode, intent); 
		Bundle extras = intent.getExtras();
		int nLayerIndex = extras.getInt("layer"); 
		
		// The picker's index is zero-based, while the native call takes it plus one, so choosing
		// index 0 asks for layer 1. GetFindResultdata then refreshes the shared result list that
		// loadResults reads.
		PapagoJNI.Jni_GetPath_FindPOILayerResult(findType.ordinal(), nLayerIndex+1); 
		PapagoJNI.GetFindResultdata(findType);
		loadResults();  	
		adapter.notifyDataSetChanged();

	}

}
