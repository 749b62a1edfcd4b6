/*
 * Shows the user's saved places as a list built from the native layer's shared
 * PapagoJNI.MyPOIDataItems, and sends menu choices back into native calls. refreshList sorts that
 * shared list by the stored sort type and copies each entry into the static listItems rows that
 * the adapter displays. Because of this, row positions line up with indexes into MyPOIDataItems,
 * and the context menu handlers rely on that. onResume and every editing action follow the same
 * order: reload with GetMyPoidata, call refreshList, then notify the adapter. The sort type lives
 * in the option object fetched from native code and is written back when the user picks a new
 * sort.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 
 * @ClassName: PPGMyPOIList
 * @Description: 我的地點的列表activity
 * 
 */
public class PPGMyPOIList extends PPGBaseActivity {

	/**
	 * Static, so every instance of this screen shares one row list. The adapter keeps a reference
	 * to it, which is why refreshList clears and refills it rather than assigning a new list. Each
	 * row is a map with the keys icon, Name and Dist.
	 */
	public static ArrayList listItems = new ArrayList();
	HighlightListAdapter adapter = null;
	/**
	 * Fetched once when the activity is constructed; its nMyPOISortType picks the comparator in
	 * refreshList and is changed and saved in onOptionsItemSelected.
	 */
	JavaSOption	option						= PapagoJNI.Jni_GetPPGOption();	

	/**
	 * Refresh mypoi list
	 */
	public void refreshList() {
		// Cleared first so no rows from an earlier call stay behind. MyPOIDataItems itself is
		// sorted in place, and a sort type outside 0 to 3 leaves it in its current order.
		listItems.clear();
		// Sort
		switch (option.nMyPOISortType ) {
		case 0:			
			Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiRefreshRecIndexComparator( this ));
			break;
		case 1:
			Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiRefreshDistanceComparator( this ));
			break;
		case 2:
			Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiRefreshUseCountComparator( this ));
			break;
		case 3:
			Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiRefreshLayerComparator( this ));
			break;
			
		}

		int i = 0;
		JavaSMyPOIInfo mypoi;
		int Count = PapagoJNI.MyPOIDataItems.size();

		// Refresh mypoi table
		for (i = 0; i < Count; i++) {
			mypoi = (JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(i);
			HashMap item = new HashMap();
 
			// Two-digit zero-padded icon number, e.g. nIconIndex 5 gives mypoiicon0005;
			// getIdentifier returns 0 when no drawable has that name.
			String index = String.format("mypoiicon00%02d", mypoi.nIconIndex );
			int aid = Papago.getAppContext().getResources().getIdentifier(index, "drawable", Papago.getAppContext().getPackageName());
			item.put("icon", aid);
			item.put("Name", mypoi.wszName);
			item.put("Dist", mypoi.wszDist);
			// Rows are added in the sorted order of MyPOIDataItems, so list position i and
			// MyPOIDataItems.get(i) describe the same place.
			listItems.add(item);
		}
	}

	/**
	 * Create alert dialog
	 */
	@Override
	protected Dialog onCreateDialog(int pId) {
		// Dialog 111 reports a missing home and 112 a missing office; both are raised from
		// onCreate, and any other id yields null.
		Dialog dlg = null;

		switch (pId) {

		case 111:
			dlg = new AlertDialog.Builder(PPGMyPOIList.this)
					.setIcon( R.drawable.icon_logo)
					.setTitle( R.string.ids_native_mypoiedit_alert_title )
					.setMessage( R.string.ids_native_alert_msg5 )
					.setPositiveButton(
							R.string.ids_native_findresult_alert_yes,
							new  MyPoiNoHomeDialogListener(this) )
					.create();
			break;

		case 112:
			dlg = new AlertDialog.Builder(PPGMyPOIList.this)
					.setIcon( R.drawable.icon_logo)
					.setTitle( R.string.ids_native_mypoiedit_alert_title )
					.setMessage( R.string.ids_native_alert_msg4 )
					.setPositiveButton(
							R.string.ids_native_findresult_alert_yes,
							new MyPoiNoOfficeDialogListener(this) )
					.create();
			break;
		}

		return dlg;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back finishes this screen and returns true so the base class does not also handle the
		// key.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.setClass(PPGMyPOIList.this, MainMenu.class);
			intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			PPGMyPOIList.this.finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the add in onCreate so the shared activity stack does not keep a finished
		// screen.
		Papago.activityStack.remove( PPGMyPOIList.this );
		adapter = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Papago.activityStack.add( PPGMyPOIList.this );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The adapter is bound to the static listItems before refreshList fills it, so it shows
		// the rows without being rebuilt.
		adapter = new HighlightListAdapter(	this,
											listItems,
											R.layout.native_list_1 );
		adapter.setHighlightEnabled( false );
		// Refresh mypoi list
		refreshList();
		ListView lv = new ListView( this );
		lv.setAdapter( adapter );
		this.registerForContextMenu(lv);
		lv.setOnItemClickListener( new  MyPoiListItemClickListener(this) );
		setContentView( lv );

		// A missing extra reads as 0, which raises no dialog. Status 1 checks for a saved home and
		// 2 for a saved office; any native result other than 1 counts as missing.
		int Status = getIntent().getIntExtra( "Status", 0 );

		// Get Home or Office status -> If home or office not exist then create
		// alert dialog
		if ( Status == 1) {
			if (PapagoJNI.Jni_IsHome() != 1) {
				showDialog(111);
			}

		} else if (Status == 2) {
			if (PapagoJNI.Jni_IsOffice() != 1) {
				showDialog(112);
			}
		}
	}

	@Override
	public void onResume() {

		// Reloads from native code on every return to this screen, so edits made elsewhere show
		// up. The reload must come before refreshList, which only reorders and copies what
		// MyPOIDataItems already holds.
		super.onResume();

		// Get Mypoi data
		PapagoJNI.GetMyPoidata();
		// Refresh mypoi list
		refreshList();
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Creates the context menu for the selected POI: the action entries,
	 * then the home/office entries that apply to it
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		JavaSMyPOIInfo lMyPOIData;
		// The menu info position indexes MyPOIDataItems directly, which holds only because
		// refreshList built the rows in that list's order.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;

		lMyPOIData = (JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems
				.get(acmi.position);
		menu.setHeaderTitle(lMyPOIData.wszName);
		menu.setHeaderIcon( R.drawable.icon_logo_notification );
		int j = 0;

		// Get the 1st section of the list strings
		String[] ctxMenuOptionsGuide = getResources().getStringArray(
				R.array.ids_native_strarray_mypoi_selectaction);
		// Action entries get ids 0, 1, 2 and so on in string-array order, matching cases 0 to 4 in
		// onContextItemSelected.
		for (int i = 0; i < ctxMenuOptionsGuide.length; i++) {
			menu.add(0, j, j, ctxMenuOptionsGuide[i]);
			j++;
		}

		// Get the 2nd section of the list strings
		String[] ctxMenuOptionsOther = getResources().getStringArray(
				R.array.ids_native_strarray_mypoi_selectaction_home_office);

		// Fixed ids 9001 to 9004 never clash with the action ids, and sharing order j places them
		// after the actions. Set-home shows only when no home exists, and clear-home only on the
		// place flagged as home; office works the same way. The array needs at least four items.
		if (PapagoJNI.Jni_IsHome() == 0) {
			menu.add(0, 9001, j, ctxMenuOptionsOther[0]);
		}
		if (PapagoJNI.Jni_IsOffice() == 0) {
			menu.add(0, 9002, j, ctxMenuOptionsOther[1]);
		}
		if ( lMyPOIData.nIsHome == 1 ) {
			menu.add(0, 9003, j, ctxMenuOptionsOther[2]);
		}
		if ( lMyPOIData.nIsOffice == 1 ) {
			menu.add(0, 9004, j, ctxMenuOptionsOther[3]);
		}
	}

	/**
	 * Looks at the itemId of the chosen context menu entry and then calls
	 * the PapagoJNI with different actions
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info =  (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		JavaSMyPOIInfo pPOI = (JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(info.position);
		// Get the selected id of the item
		int itemId = item.getItemId();
		getResources().getStringArray(R.array.ids_native_strarray_mypoi_selectaction);
		Intent intent = new Intent();
		
		switch (itemId) {
		
		//Navigate to the poi
		case 0:
			// Navigating, showing on the map and setting a start point each count as a use, so the
			// count is raised and saved before the native action.
			pPOI.nUseCount++;
			PapagoJNI.Jni_SaveMyPOI(pPOI);
			PapagoJNI.Jni_MyPOINavigation(pPOI);
			
			intent.setClass(PPGMyPOIList.this, NaviScene.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing navigation screen in the task and drops
			// the screens above it, instead of stacking a new copy.
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity(intent);
			break;
		
		// Show the poi on the map
		case 1:
			pPOI.nUseCount++;
			PapagoJNI.Jni_SaveMyPOI(pPOI);
			PapagoJNI.Jni_MyPOIBrowserMap(pPOI.nRecIndex, pPOI);
			
			intent.setClass (PPGMyPOIList.this, MapView.class);
			intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			intent.putExtra( "mypoiobj", pPOI );
			startActivity(intent);
			break;
		
		// Edit this poi
		case 2:
			intent.setClass(PPGMyPOIList.this,PPGMyPOIEdit.class);
			intent.putExtra("mypoiobj", pPOI);
			intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			// Request code 10; onActivityResult reloads the list when the editor returns isChange
			// set to true.
			startActivityForResult(intent, 10);
			
			break;
		
		// Set this poi as the start point
		case 3:
			pPOI.nUseCount++;
			PapagoJNI.Jni_SaveMyPOI(pPOI);
			PapagoJNI.Jni_SetMyPoiStartPoint(pPOI);
			
			intent.setClass ( PPGMyPOIList.this, NaviScene.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity(intent);
			break;
		
		// Delete the item
		case 4:
			// After the native delete, the list is reloaded and rebuilt so row positions match the
			// shortened MyPOIDataItems before the next long press.
			PapagoJNI.Jni_MyPOIDelete( pPOI.nRecIndex );
			PapagoJNI.GetMyPoidata();
			refreshList();
			adapter.notifyDataSetChanged();
			break;
			
		
		case 9001:
			// Setting home puts the place on layer 7, while office uses 8. The record is saved,
			// updated by its nRecIndex, and the list reloaded and rebuilt.
			pPOI.nIsHome = 1;
			pPOI.nLayerIndex = 7;
			PapagoJNI.Jni_SaveMyPOI( pPOI );
			PapagoJNI.Jni_UpdateMyPOI( pPOI.nRecIndex, pPOI );
			PapagoJNI.GetMyPoidata();
			refreshList();
			adapter.notifyDataSetChanged();
			break;
		case 9002:
			pPOI.nIsOffice = 1;
			pPOI.nLayerIndex = 8;
			PapagoJNI.Jni_SaveMyPOI( pPOI );
			PapagoJNI.Jni_UpdateMyPOI( pPOI.nRecIndex, pPOI );
			PapagoJNI.GetMyPoidata();
			refreshList();
			adapter.notifyDataSetChanged();
			break;
		case 9003:			
			pPOI.nIsHome = 0;			
			// Clearing home falls back to layer 8 if the place is still the office, else to 0;
			// e.g. a place flagged both home and office ends on layer 8.
			if ( pPOI.nIsOffice == 1 )
				pPOI.nLayerIndex = 8;
			else
				pPOI.nLayerIndex = 0;
			PapagoJNI.Jni_SaveMyPOI( pPOI );
			PapagoJNI.Jni_UpdateMyPOI( pPOI.nRecIndex, pPOI );
			PapagoJNI.GetMyPoidata();
			refreshList();
			adapter.notifyDataSetChanged();
			break;
		case 9004:			
			pPOI.nIsOffice = 0;			
			
			if ( pPOI.nIsHome == 1 )
				pPOI.nLayerIndex = 7;
			else
				pPOI.nLayerIndex = 0;
			
			PapagoJNI.Jni_SaveMyPOI( pPOI );			
			PapagoJNI.Jni_UpdateMyPOI( pPOI.nRecIndex, pPOI );
			PapagoJNI.GetMyPoidata();
			refreshList();
			adapter.notifyDataSetChanged();
			break;
		
		}

		return true;
	}

	/**
	 * An activity is being created to populate the screen's options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate( R.menu.mypoiresult_menu, menu );
		return true;
	}

	/**
	 * it is called every time the Menu button is pressed
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Cleared and rebuilt on every preparation, so these four sort entries replace the items
		// inflated in onCreateOptionsMenu.
		menu.clear();
		
		menu.add(0, R.id.sortbyrec, 0, getResources().getString( R.string.ids_native_mypoi_sortrec ) )
		.setIcon( R.drawable.icon_option_time );
		menu.add(0, R.id.sortbydist, 0, getResources().getString( R.string.ids_native_mypoi_sortdist ) )
		.setIcon( R.drawable.icon_option_distance );
		menu.add(0, R.id.sortbyusecount, 0, getResources().getString( R.string.ids_native_mypoi_sortcnt ) )
		.setIcon( R.drawable.icon_option_analysis );
		menu.add(0, R.id.sortbylayer, 0, getResources().getString( R.string.ids_native_mypoi_sortlayer ) )
		.setIcon( R.drawable.icon_option_classify );
		
        return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * A menu item was selected.
	 * 
	 * @param item
	 *            The menu item that was selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch( item.getItemId() ) 
	    {
		 case R.id.sortbyrec:		 
					
			 // refreshList sorts again afterwards with the comparator its stored type selects, so
			 // the type recorded here decides the final order.
			 Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiMenuRecIndexComparator( this ));
					
			 option.nMyPOISortType = 0;
					
			 break;

		 case R.id.sortbydist:		
					
			 Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiMenuDistanceComparator( this ));
			 option.nMyPOISortType = 1;
			 break;

		 case R.id.sortbyusecount:		 
					
			 Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiMenuUseCountComparator( this ));
					
			 option.nMyPOISortType = 2;
			 break;

		 case R.id.sortbylayer:					
					
			 Collections.sort(PapagoJNI.MyPOIDataItems, new MyPoiMenuLayerComparator( this ));
					
			 option.nMyPOISortType = 3;
			 break;
		default:
			// Unhandled ids return before the option is saved, so the stored sort type stays
			// unchanged.
			return false;
	    }		

		refreshList();
		adapter.notifyDataSetChanged();
		item.setChecked( true );
		
		// Saved after the rebuild so the new sort type persists for later refreshes and later
		// visits.
		PapagoJNI.Jni_SetPPGOption(option);
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code; the list is reloaded only when the result carries isChange
		// true, and getBoolean gives false when the key is absent.
		Bundle extras = data.getExtras();
		boolean isChange = extras.getBoolean( "isChange" );
		
		if ( isChange ) {
			PapagoJNI.GetMyPoidata();
			refreshList();
			adapter.notifyDataSetChanged();
		}		
	}



}
