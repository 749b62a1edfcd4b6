/*
 * Searches roads by keyword inside a chosen city and town, with an optional house number in a
 * second box. It lists the matches with an icon, name, area and distance. onCreate takes the area
 * from the intent and then from the object the native side reports for the screen. It fills the
 * city spinner and attaches watchers to both boxes, plus listeners to the spinners and the grid.
 * runSearch empties the shared PapagoJNI.FindResultItems and runs the keyword search, and also an
 * address search when a door number is typed. refreshResults copies the shared list into the
 * grid's rows and must run after runSearch, as onResume does. onDestroy recycles the background
 * bitmap and leaves Papago.activityStack.
 */
package tw.com.velrenia.nativeui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PPGFindPage2_SEA_VN_Road extends PPGBaseActivity {

	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Rows for the grid, one map per result. The adapter holds this list, so it is cleared and
	 * refilled rather than replaced.
	 */
	private ArrayList results = new ArrayList();
	private ArrayAdapter cityAdapter;
	private HighlightListAdapter resultAdapter;
	ArrayAdapter townAdapter;
	List cityNames;
	List townNames;
	
	int searchType = 0;
	int cityCode = -1;
	int townCode = -1;
	
	/**
	 * Decoded in onCreate for the current orientation; onDestroy later recycles it through the
	 * layout background.
	 */
	private Bitmap backgroundBitmap = null;
	
	final void refreshResults() {
		results.clear();
		// Reads the shared list that runSearch refilled, so run that first.
		int size = PapagoJNI.FindResultItems.size();
		String curKW = ((EditText)this.findViewById(R.id.qk_result_kw)).getText().toString();
		((EditText)this.findViewById(R.id.qk_result_kw)).setSelection(curKW.length());
		for (int i=0;i<size;i++) {
			HashMap item = new HashMap();
			JavaSGisObjects gisItem = (JavaSGisObjects)PapagoJNI.FindResultItems.get(i);
			// The icon name comes from the layer index, so index 7 gives poi72007. A result with
			// nFindType 1 takes the road class icon instead, so the same index gives rdclass07.
			String ficonName = String.format("poi72%03d", gisItem.nLayerIndex);
			if(gisItem.nFindType == 1){
				ficonName = String.format("rdclass%02d", gisItem.nLayerIndex);
			}
			// getIdentifier returns 0 when no drawable has that name.
			item.put("icon", this.getResources().getIdentifier(ficonName, "drawable", Papago.getAppContext().getPackageName()));
			item.put("Name", gisItem.wcsDisplayName);
			// City and town are joined by two spaces, so A and B give "A  B".
			item.put("CityTown", gisItem.wcsCity + "  " + gisItem.wcsTown);
			item.put("Dist", gisItem.wcsDist);
			results.add(item);
		}
		if(resultAdapter!=null){
			resultAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does not rebuild the rows; onResume follows it with refreshResults.
	 */
	final void runSearch(){
		
		// Emptied first so only matches for the current keyword, door number and area remain.
		if(PapagoJNI.FindResultItems!=null){
			PapagoJNI.FindResultItems.clear();
		}
		
		String curKW = ((EditText)this.findViewById(R.id.qk_result_kw)).getText().toString();
		
		// An empty door box skips the address search below.
		String doorNumber = ((EditText)this.findViewById(R.id.find_result_door)).getText().toString();
		
		// The keyword search always runs, and with the same keyword, city and town codes as the
		// address search.
		PapagoJNI.Jni_QPinFindtoResult(searchType, curKW, cityCode, townCode);
		
		// a house number narrows the search down to an address
		if(doorNumber.length()>0){
			PapagoJNI.Jni_FindPOIAddress(curKW, doorNumber, cityCode, townCode);
		}
		
		PapagoJNI.SetSearchKeyWord(curKW);
		
		// Null until onCreate builds it, which happens before the first onResume search.
		if(resultAdapter!=null){
			resultAdapter.setHighlightEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Emptied before the views are built so results left by another page are not listed.
		if(PapagoJNI.FindResultItems!=null){
			PapagoJNI.FindResultItems.clear();
		}
		
		setContentView(R.layout.qplayout_page2_en);
		// Portrait when the width is below the height, otherwise landscape.
		if(metrics.widthPixels < metrics.heightPixels){
			backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qp_searching_bar_pro);
			this.findViewById(R.id.qp_result_layout_kw).setBackgroundDrawable(new BitmapDrawable(this.getResources(), backgroundBitmap));
		}else{
			backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qp_searching_bar_land);
			this.findViewById(R.id.qp_result_layout_kw).setBackgroundDrawable(new BitmapDrawable(this.getResources(), backgroundBitmap));
		}
		
		this.findViewById(R.id.find_result_del_kw).setOnClickListener(new RoadBackspaceClickListener(this));
		
		cityCode = getIntent().getIntExtra("nCity", -1);
		townCode = getIntent().getIntExtra("nTown", -1);
		// The screen object overrides the intent: a city code above 0 and a town code of 0 or more
		// replace the extras. For example, nTown -1 with a screen town of 0 gives 0.
		JavaSGisObjects gp = PapagoJNI.Jni_GetScreenObject();
		if(gp!=null){
			if(gp.byCityCode>0){
				cityCode = gp.byCityCode;
			}
			if(gp.byTownCode>=0){
				townCode = gp.byTownCode;
			}
		}
		
		cityNames = new ArrayList();
		cityNames.add(this.getResources().getString(R.string.ids_native_citytown_range_all));
		// Both shared lists are emptied before the city list is fetched, so no earlier cities or
		// towns remain.
		PapagoJNI.CityItems.clear();
		PapagoJNI.TownItems.clear();
		PapagoJNI.Jni_GetCityList();
		for(int i=0;i<PapagoJNI.CityItems.size();i++){
			javaSCityInfo pce = ((javaSCityInfo)PapagoJNI.CityItems.get(i));
			cityNames.add(pce.strCityName);
		}
		cityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.qp_city_kw)).setAdapter(cityAdapter);
		// With the all-area entry first, the spinner has CityItems.size()+1 positions, so codes 0
		// to size are in range. Code 0 becomes 1, the first city; with 12 cities, code 13 leaves
		// the selection unchanged.
		if((cityCode>=0) && (cityCode<=PapagoJNI.CityItems.size())){
			int cci = cityCode;
			if(cci==0){
				cci++;
			}
			((Spinner)findViewById(R.id.qp_city_kw)).setSelection(cci);
		}
		
		// The town spinner starts with only the all-area entry.
		townNames = new ArrayList();
		townNames.add(this.getResources().getString(R.string.ids_native_citytown_range_all));
		townAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, townNames);
		townAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.qp_town_kw)).setAdapter(townAdapter);
		
		((EditText)findViewById(R.id.qk_result_kw)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		((EditText)findViewById(R.id.qk_result_kw)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new SpecialCharInputFilter(this)});
		((EditText)findViewById(R.id.qk_result_kw)).addTextChangedListener(new RoadKeywordTextWatcher(this));
		
		((EditText)findViewById(R.id.find_result_door)).addTextChangedListener(new DoorNumberTextWatcher(this));
		
		((Spinner)findViewById(R.id.qp_city_kw)).setOnItemSelectedListener(new CitySpinnerListener(this));
		((Spinner)findViewById(R.id.qp_town_kw)).setOnItemSelectedListener(new TownSpinnerListener(this));
		
		
		// Only InputType 1 fills the keyword box from the InputKW extra; the door box is never
		// filled from the intent.
		int inputType = getIntent().getIntExtra("InputType", 0);
		
		searchType = getIntent().getIntExtra("nType", 0);
		
		// The text is set after the keyword watcher is attached, so the watcher also sees it.
		if(inputType == 1){
			String keyword = getIntent().getStringExtra("InputKW");
			((EditText)findViewById(R.id.qk_result_kw)).setText(keyword);
			PapagoJNI.SetSearchKeyWord(keyword);
			PapagoJNI.Jni_QPinFindCandidate(searchType, keyword, cityCode, townCode);
		}
		
		// Rows built here hold only Name. onResume runs after onCreate and rebuilds them with all
		// four keys from a fresh search.
		int size = PapagoJNI.FindResultItems.size();
		for (int i=0;i<size;i++) {
			HashMap map = new HashMap();
			map.put("Name", ((JavaSGisObjects)PapagoJNI.FindResultItems.get(i)).wcsDisplayName);
			results.add(map);
		}
		
		resultAdapter = new HighlightListAdapter(this, results, R.layout.qp_list);
		((GridView)this.findViewById(R.id.qp_list_kw)).setAdapter(resultAdapter);
		((GridView)this.findViewById(R.id.qp_list_kw)).setOnItemClickListener(new RoadResultItemClickListener(this));
		
		((EditText)this.findViewById(R.id.qk_result_kw)).clearFocus();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Searches again on each return to the page with the keyword, door number and area now
		// shown in the views.
		runSearch();
		refreshResults();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The background is detached and its callback cleared before the bitmap is recycled, so
		// the view cannot draw a recycled bitmap. The cast holds because onCreate set a
		// BitmapDrawable.
		if(findViewById(R.id.qp_result_layout_kw).getBackground()!=null){
			BitmapDrawable bg = (BitmapDrawable)findViewById(R.id.qp_result_layout_kw).getBackground();
			if(bg!=null){
				this.findViewById(R.id.qp_result_layout_kw).setBackgroundResource(0);
				bg.setCallback(null);
				Bitmap bqs = bg.getBitmap();
				bqs.recycle();
			}
		}
		System.gc();
		// The lists are emptied and dropped, then the activity leaves the stack it joined in
		// onCreate.
		cityNames.clear();
		cityNames = null;
		townNames.clear();
		townNames = null;
		Papago.activityStack.remove(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
