/*
 * Lists the point-of-interest layers held in PapagoJNI.MyPOILayerItems, each with its icon and
 * name, and hands a layer index back to the caller as "poilayer" when Back is pressed. The
 * caller's current layer arrives as the byte extra "layer", and that is what Back returns unless
 * layerIndex is changed first.
 */
package tw.com.velrenia.nativeui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGMyPOILayerList extends PPGBaseActivity
{
	/**
	 * The adapter is built once around this same list, so loadItems must clear and refill it in
	 * place rather than replace it.
	 */
	ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	
	SimpleAdapter adapter;
	int layerIndex;
	
	public SimpleAdapter createAdapter()
	{
	    return new SimpleAdapter(this, items, R.layout.vlist,
			new String[] {"icon", "ItemTitle"}, new int[] {R.id.img, R.id.title});
	}
	
	public void loadItems()
	{
		items.clear();
		int nTotal = PapagoJNI.MyPOILayerItems.size();

		for (int nPOILayerItem = 0; nPOILayerItem < nTotal; nPOILayerItem++)
		{			
			JavaSMyPOILayer poilayer = 
				(JavaSMyPOILayer)PapagoJNI.MyPOILayerItems.get(nPOILayerItem);
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			// Icon index 12 gives "mypoiicon0012".
			String sDrawableName = String.format("mypoiicon00%02d", poilayer.nIconIndex);
			int nResId = Papago.getAppContext().getResources()
			.getIdentifier(sDrawableName, "drawable",
				Papago.getAppContext().getPackageName());
	
			map.put("icon", nResId);
			map.put("ItemTitle", poilayer.wszName);
			
			items.add(map);
		}

		// Each load builds a new ListView and sets it as the content. onCreate and onResume both
		// load, so a first start builds two.
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new PoiLayerPickerItemListener(this));
		setContentView(listView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			getIntent().putExtra("poilayer", layerIndex);
			setResult(RESULT_OK, getIntent());
			finish();
			return true;	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		loadItems();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Papago.activityStack.remove(this);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		adapter = createAdapter();
		// Read as a byte, defaulting to 0 when the extra is absent.
		layerIndex = getIntent().getByteExtra("layer", (byte)0);
		loadItems();
	}
}
