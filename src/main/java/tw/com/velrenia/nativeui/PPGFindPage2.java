/*
 * Shows the candidate words that the native engine returns for a keyword, with a city spinner and
 * a town spinner to narrow the area. onCreate reads the keyword, find type and area codes from the
 * launching intent and runs the candidate search through PapagoJNI. It then copies each
 * candidate's key into the rows behind a grid. The candidates live in a static list on PapagoJNI
 * that other pages share, so it is emptied before the search. clearCandidates empties that list
 * again and refreshResults copies it back into the rows. The activity joins Papago.activityStack
 * in onCreate and leaves it in onDestroy.
 */
package tw.com.velrenia.nativeui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PPGFindPage2 extends PPGBaseActivity {

	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Rows of the grid, one map per candidate holding its key under ItemText. The adapter is built
	 * on this list object, so it is refilled in place and never replaced.
	 */
	private ArrayList results = new ArrayList();
	private ArrayAdapter cityAdapter;
	ArrayAdapter townAdapter;
	private SimpleAdapter resultAdapter;
	List cityNames;
	List townNames;
	
	int searchType = 0;
	/**
	 * Read only when InputType is 0, and the keyword is taken from its strResult.
	 */
	javaQPinResultData qpinResult = null;
	/**
	 * Stays -1 when the intent carries no such extra, and is passed as is to the native search.
	 */
	int cityCode = -1;
	int townCode = -1;
	

	final void clearCandidates() {
		// Guarded because the shared list may be null.
		if(PapagoJNI.QPinCandidateResult!=null){
			PapagoJNI.QPinCandidateResult.clear();
		}
	}
	
	final void refreshResults() {
		results.clear();
		int size = PapagoJNI.QPinCandidateResult.size();
		// The cursor moves to the end of the keyword, so "abc" puts it at position 3.
		String curKW = ((EditText)this.findViewById(R.id.qk_result)).getText().toString();
		((EditText)this.findViewById(R.id.qk_result)).setSelection(curKW.length());
		// Each candidate becomes one row whose ItemText is its strKey.
		for (int i=0;i<size;i++) {
			HashMap item = new HashMap();
			item.put("ItemText", ((javaQPinFindCandidateData)PapagoJNI.QPinCandidateResult.get(i)).strKey);
			results.add(item);
		}
		// Null until onCreate builds the adapter; after that the grid is redrawn from the refilled
		// rows.
		if(resultAdapter!=null){
			resultAdapter.notifyDataSetChanged();
		}
		System.gc();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the remove in onDestroy.
		Papago.activityStack.add(this);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(R.layout.qplayout_page2);
		
		// The metrics read above choose the bar: a width below the height picks the portrait
		// image, otherwise the landscape one.
		if(metrics.widthPixels < metrics.heightPixels){
			((LinearLayout)this.findViewById(R.id.qp_result_layout)).setBackgroundDrawable(new BitmapDrawable(ImageUtility.loadBitmap(this, R.drawable.qp_searching_bar_pro_2, Bitmap.Config.RGB_565, 1)));
		}else{
			((LinearLayout)this.findViewById(R.id.qp_result_layout)).setBackgroundDrawable(new BitmapDrawable(ImageUtility.loadBitmap(this, R.drawable.qp_searching_bar_land_2, Bitmap.Config.RGB_565, 1)));
		}
		this.findViewById(R.id.find_result_del).setOnClickListener(new FindPageBackspaceListener(this));
		this.findViewById(R.id.find_result_find).setOnClickListener(new FindPageSearchListener(this));
		
		cityCode = getIntent().getIntExtra("nCity", -1);
		townCode = getIntent().getIntExtra("nTown", -1);
		cityNames = new ArrayList();
		// The all-area entry sits at spinner position 0, so city i of CityItems sits at position
		// i+1.
		cityNames.add(this.getResources().getString(R.string.ids_native_citytown_range_all));
		// Emptied first, as the other find pages do, so the cities are not listed twice.
		PapagoJNI.CityItems.clear();
		PapagoJNI.Jni_GetCityList();
		for(int i=0;i<PapagoJNI.CityItems.size();i++){
			javaSCityInfo pce = ((javaSCityInfo)PapagoJNI.CityItems.get(i));
			cityNames.add(pce.strCityName);
		}
		cityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.qp_city)).setAdapter(cityAdapter);
		// The code is used directly as the spinner position. Code 0 would land on the all-area
		// entry, so it moves to 1, the first city, while code 3 stays at 3. A negative code leaves
		// the selection unchanged.
		if(cityCode>=0){
			int cci = cityCode;
			if(cci==0){
				cci++;
			}
			((Spinner)findViewById(R.id.qp_city)).setSelection(cci);
		}
		
		// The town spinner starts with only the all-area entry.
		townNames = new ArrayList();
		townNames.add(this.getResources().getString(R.string.ids_native_citytown_range_all));
		townAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, townNames);
		townAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.qp_town)).setAdapter(townAdapter);
		
		((EditText)findViewById(R.id.qk_result)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		((EditText)findViewById(R.id.qk_result)).addTextChangedListener(new FindPageTextWatcher(this));
		((Spinner)findViewById(R.id.qp_city)).setOnItemSelectedListener(new FindPageCitySelectListener(this));
		((Spinner)findViewById(R.id.qp_town)).setOnItemSelectedListener(new FindPageTownSelectListener(this));
		
		// Only InputType 0 reads the serialized qpinobj extra; other values leave qpinResult null.
		int inputType = getIntent().getIntExtra("InputType", 0);
		if(inputType == 0){
			
			qpinResult = (javaQPinResultData)getIntent().getSerializableExtra("qpinobj");
			
		}
		
		searchType = getIntent().getIntExtra("nType", 0);
		
		// Emptied so no candidates from an earlier search are shown.
		if(PapagoJNI.QPinCandidateResult!=null){
			PapagoJNI.QPinCandidateResult.clear();
		}
		
		// This runs only when qpinResult was read above. The text is set after the text watcher is
		// attached, so the watcher also sees this keyword.
		if (inputType == 0) {
			PapagoJNI.Jni_QPinFindCandidate(searchType, qpinResult.strResult, cityCode, townCode);
			((EditText)this.findViewById(R.id.qk_result)).setText(qpinResult.strResult);
			PapagoJNI.SetSearchKeyWord(qpinResult.strResult);
		}
		
		// Built the same way as in refreshResults; with other input types no search runs here, so
		// this copies whatever the shared list still holds.
		int size = PapagoJNI.QPinCandidateResult.size();
		for (int i=0;i<size;i++) {
			HashMap map = new HashMap();
			map.put("ItemText", ((javaQPinFindCandidateData)PapagoJNI.QPinCandidateResult.get(i)).strKey);
			results.add(map);
		}
		
		// Each row's ItemText is shown in the qp_Candidate_words view of the qp_list layout.
		resultAdapter = new SimpleAdapter(this, results, R.layout.qp_list,
				new String[] {"ItemText"}, new int[] {R.id.qp_Candidate_words});
		((GridView)this.findViewById(R.id.qp_list)).setAdapter(resultAdapter);
		((GridView)this.findViewById(R.id.qp_list)).setOnItemClickListener(new FindPageCandidateClickListener(this));
		
		((EditText)this.findViewById(R.id.qk_result)).clearFocus();
		
	}

	@Override
	public void onResume() {
		super.onResume();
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
