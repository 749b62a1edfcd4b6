/*
 * Searches places by keyword inside a chosen city and town, and lists the matches with an icon,
 * name, area and distance. onCreate takes the area from the intent and then from the object the
 * native side reports for the screen. It fills the city spinner and attaches the input filter,
 * text watcher, spinner and click listeners. runSearch empties the shared
 * PapagoJNI.FindResultItems and asks the native side to search again for the current keyword and
 * area. refreshResults then copies that list into the grid's rows, so the two run in that order,
 * on each resume and in clearCandidates. onDestroy recycles the background bitmap and leaves
 * Papago.activityStack.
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

public class PPGFindPage2_SEA_VN_POI extends PPGBaseActivity {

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
	javaQPinResultData qpinResult = null;
	int cityCode = -1;
	int townCode = -1;
	
	/**
	 * Decoded in onCreate for the current orientation; it is the bitmap that onDestroy takes back
	 * from the layout background and recycles.
	 */
	private Bitmap backgroundBitmap = null;
	
	final void refreshResults() {
		results.clear();
		// Reads the shared list that runSearch just refilled, so calling this first would show
		// stale results.
		int size = PapagoJNI.FindResultItems.size();
		String curKW = ((EditText)this.findViewById(R.id.qk_result_poi)).getText().toString();
		((EditText)this.findViewById(R.id.qk_result_poi)).setSelection(curKW.length());
		for (int i=0;i<size;i++) {
			HashMap item = new HashMap();
			JavaSGisObjects gisItem = (JavaSGisObjects)PapagoJNI.FindResultItems.get(i);
			// The icon name comes from the layer index, so index 5 gives poi72005. When nFindType
			// is 1, road class names are used instead, so the same index gives rdclass05.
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
	 * Does not touch the rows; each caller here follows it with refreshResults.
	 */
	final void runSearch(){
		
		if(PapagoJNI.FindResultItems!=null){
			PapagoJNI.FindResultItems.clear();
		}
		
		String curKW = ((EditText)this.findViewById(R.id.qk_result_poi)).getText().toString();
		
		// Uses the keyword exactly as it stands in the box, with the current city and town codes.
		PapagoJNI.Jni_QPinFindtoResult(searchType, curKW, cityCode, townCode);
		PapagoJNI.SetSearchKeyWord(curKW);
		
		// Null until onCreate builds it, which happens before the first onResume search.
		if(resultAdapter!=null){
			resultAdapter.setHighlightEnabled(true);
		}
		
	}

	/**
	 * Called after each keyword or area change: searches again with the current keyword, city and
	 * town, as the road page does.
	 */
	final void clearCandidates() {
		// The order matters: the search refills the shared list that refreshResults then copies.
		runSearch();
		refreshResults();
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
		
		setContentView(R.layout.qplayout_page2_poi);
		// Portrait when the width is below the height, otherwise landscape.
		if(metrics.widthPixels < metrics.heightPixels){
			backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pois_searching_bar_pro);
			this.findViewById(R.id.qp_result_layout_poi).setBackgroundDrawable(new BitmapDrawable(this.getResources(), backgroundBitmap));
		}else{
			backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pois_searching_bar_land);
			this.findViewById(R.id.qp_result_layout_poi).setBackgroundDrawable(new BitmapDrawable(this.getResources(), backgroundBitmap));
		}
		
		this.findViewById(R.id.find_result_del_poi).setOnClickListener(new PoiBackspaceClickListener(this));
		
		cityCode = getIntent().getIntExtra("nCity", -1);
		townCode = getIntent().getIntExtra("nTown", -1);
		// The screen object overrides the intent: a city code above 0 and a town code of 0 or more
		// replace the extras. For example, nCity 2 with a screen city of 5 gives 5, while a screen
		// city of 0 keeps 2.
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
		((Spinner)findViewById(R.id.qp_city_poi)).setAdapter(cityAdapter);
		// The spinner holds CityItems.size()+1 entries with the all-area entry first, so codes 0
		// to size are valid positions. With 20 cities, code 20 selects the last city and code 21
		// is skipped. Code 0 becomes 1, the first city, instead of the all-area entry.
		if((cityCode>=0) && (cityCode<=PapagoJNI.CityItems.size())){
			int cci = cityCode;
			if(cci==0){
				cci++;
			}
			((Spinner)findViewById(R.id.qp_city_poi)).setSelection(cci);
		}
		
		// The town spinner starts with only the all-area entry.
		townNames = new ArrayList();
		townNames.add(this.getResources().getString(R.string.ids_native_citytown_range_all));
		townAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, townNames);
		townAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.qp_town_poi)).setAdapter(townAdapter);
		
		((EditText)findViewById(R.id.qk_result_poi)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		((EditText)findViewById(R.id.qk_result_poi)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new FindPageSeaPoiInputFilter(this)});
		((EditText)findViewById(R.id.qk_result_poi)).addTextChangedListener(new FindPageSeaPoiTextWatcher(this));
		((Spinner)findViewById(R.id.qp_city_poi)).setOnItemSelectedListener(new FindPageSeaPoiCitySelectListener(this));
		((Spinner)findViewById(R.id.qp_town_poi)).setOnItemSelectedListener(new FindPageSeaPoiTownSelectListener(this));
		
		
		// Only InputType 1 puts a keyword from the InputKW extra into the box.
		int inputType = getIntent().getIntExtra("InputType", 0);
		
		searchType = getIntent().getIntExtra("nType", 0);
		
		// The text is set after the text watcher is attached, so the watcher also sees this
		// keyword.
		if(inputType == 1){
			String keyword = getIntent().getStringExtra("InputKW");
			((EditText)findViewById(R.id.qk_result_poi)).setText(keyword);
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
		((GridView)this.findViewById(R.id.qp_list_poi)).setAdapter(resultAdapter);
		((GridView)this.findViewById(R.id.qp_list_poi)).setOnItemClickListener(new FindPoiItemClickListener(this));
		
		((EditText)this.findViewById(R.id.qk_result_poi)).clearFocus();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Searches again on each return to the page, so the list matches the keyword and area now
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
		// The background is removed from the view and its callback unset before the bitmap is
		// recycled, so the view never draws a recycled bitmap. The cast holds because onCreate set
		// a BitmapDrawable.
		if(findViewById(R.id.qp_result_layout_poi).getBackground()!=null){
			BitmapDrawable bg = (BitmapDrawable)findViewById(R.id.qp_result_layout_poi).getBackground();
			if(bg!=null){
				this.findViewById(R.id.qp_result_layout_poi).setBackgroundResource(0);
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
