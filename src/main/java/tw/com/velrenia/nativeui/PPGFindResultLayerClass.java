/*
 * Offers a list of POI layer types and hands the user's choice back to the caller as an activity
 * result. onCreate pairs each string of the layer-type array with the icon number at the same
 * index of the icon array. Item taps go to LayerSelectItemClickListener. On Back, selectedLayer is
 * put into the launching intent as "layer" and returned with RESULT_OK.
 */
package tw.com.velrenia.nativeui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGFindResultLayerClass extends PPGBaseActivity {
	ArrayList items = new ArrayList();
	int selectedLayer;
	public SimpleAdapter createAdapter(){
		return new SimpleAdapter(this, items, R.layout.vlist,
				new String[] {"icon", "ItemTitle"}, 
				new int[] {R.id.img, R.id.title});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{									
			// PPGFindResultList reads this extra and adds 1 to it before passing it to the native
			// layer filter.
			getIntent().putExtra("layer", selectedLayer);
			setResult(RESULT_OK, getIntent());
			this.finish();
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

		SimpleAdapter adapter = createAdapter();
		String values[] = Papago.getAppContext().getResources().getStringArray(R.array.ids_native_strarray_layertype);
		// The icon array must have at least as many entries as the string array, since both are
		// indexed by i; e.g. icon value 12 resolves to drawable "poi72012".
		int icons[] = Papago.getAppContext().getResources().getIntArray(R.array.ids_native_intarray_icon_layer);
		for (int i = 0; i < values.length; i++)
		{
			HashMap map = new HashMap();
			map.put("icon", Papago.getAppContext().getResources().getIdentifier(String.format("poi72%03d", icons[i]), "drawable", Papago.getAppContext().getPackageName()));
			map.put("ItemTitle", values[i]);			
			items.add(map);
		}
		
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new LayerSelectItemClickListener(this));
		setContentView(listView);		
	}
	@Override
	public void onResume() {
		super.onResume();		
	}

}
