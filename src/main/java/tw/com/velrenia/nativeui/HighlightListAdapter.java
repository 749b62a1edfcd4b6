package tw.com.velrenia.nativeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tw.com.velrenia.util.DebugLog;

// this adapter assumes that the ArrayList of map items is a list of *search* results, and thus can be highlighted
public class HighlightListAdapter extends BaseAdapter {
	
	boolean highlightEnabled = false;
	
	/**
	 * An array of items displayed in the list
	 */
	ArrayList items;

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}
	
	//icon,Name,CityTown,Dist
	
	private LayoutInflater inflater;
	
	/**
	 * Constructor
	 *
	 * @param context The current context.
	 */
	public HighlightListAdapter(Context context, ArrayList items, int itemIconsResourceId) {
	    // Cache the LayoutInflate to avoid asking for a new one each time.
	    inflater = LayoutInflater.from(context);
	    this.items = items;
	}
	
	public void setHighlightEnabled(boolean newHighlightEnabled) {
		this.highlightEnabled = newHighlightEnabled;
	}
	
	/**
	 * The number of items in the list is determined by the number of items
	 * in our array.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
	    return this.items.size();
	}
	HashMap currentItem;

	/**
	 * Returns the item count rather than a row object.
	 *
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem( int position )
	{
		return this.items.size();
	}

	/**
	 * Make a view to hold each row.
	 *
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView( int position, View convertView, ViewGroup parent ){
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		currentItem = (HashMap)this.items.get(position);
		ItemViewHolder holder;
		

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if ( convertView == null ) {
		    convertView = inflater.inflate(R.layout.native_list_2, null);
		    // Creates a ViewHolder and store references to the children views
		    // we want to bind data to.
		    holder = new ItemViewHolder(this);
		    Set<String> focusSet = currentItem.keySet();
		    for(Iterator<String> it = focusSet.iterator();it.hasNext();) {
			    String key = it.next();
			    if (key.equalsIgnoreCase("Name")) {
					holder.nameView = (TextView)convertView.findViewById(R.id.Name);
				}
			    if (key.equalsIgnoreCase("CityTown")) {
					holder.addressView = (TextView)convertView.findViewById(R.id.CityTown);
				}
			    if (key.equalsIgnoreCase("Dist")) {
					holder.distanceView = (TextView)convertView.findViewById(R.id.Dist);
				}
			    if (key.equalsIgnoreCase("icon")) {
					holder.iconView = (ImageView) convertView.findViewById(R.id.image);
				}
		    }
		    
		    convertView.setTag( holder );
		} else {
		    // Get the ViewHolder back to get fast access to the TextViews.
		    holder = (ItemViewHolder)convertView.getTag();
		}
		
	    Set<String> focusSet = currentItem.keySet();
	    for(Iterator<String> it = focusSet.iterator();it.hasNext();) {
		    String key = it.next();
		    if (key.equalsIgnoreCase("Name")) {
		    	if(highlightEnabled) {
		    		String htmlString = highlightMatch(currentItem.get(key).toString());
		    		holder.nameView.setText(Html.fromHtml(htmlString));
		    	}
		    	else {
		    		holder.nameView.setText((currentItem.get(key)).toString());
		    	}
		    	holder.nameView.setSelected(true);
			}
		    if (key.equalsIgnoreCase("CityTown")) {
		    	holder.addressView.setText(currentItem.get(key).toString());
			}
		    if (key.equalsIgnoreCase("Dist")) {
		    	if (currentItem.get(key).toString().equalsIgnoreCase(""))
		    	{
		    		holder.distanceView.setText("");
		    	}
		    	else
		    	{
		    		holder.distanceView.setText(currentItem.get(key).toString());
		    	}
			}
		    if (key.equalsIgnoreCase("icon")) {
		    	int id = Integer.valueOf(currentItem.get(key).toString());
		    	Bitmap bm = BitmapFactory.decodeResource( convertView.getResources(),id);
		    	holder.iconView.setImageDrawable(new BitmapDrawable(convertView.getResources(),bm));
			}
		}

		return convertView;
	}
	
	private String highlightMatch(String strName) {
		String strKeyWord = PapagoJNI.GetSearchKeyWord();
		String htmlString = strKeyWord;
		String strResultKW = "";
	    String[] strIdsVietnameseSpecialKV = Papago.getAppContext().getResources().getStringArray(R.array.ids_vietnamese_special_character);
	    if(strName.length() > 0) {		    	
	    	DebugLog.debug("strName", strName);
	    	strResultKW = strName;
	    	for (int j = 0; j < strIdsVietnameseSpecialKV.length; j++) {
	    		String strValue = strIdsVietnameseSpecialKV[j];
	    		String strId = String.format("ids_vietnamese_special_character_%d", Integer.valueOf(j+1));
	    		int resIDKV = Papago.getAppContext().getResources().getIdentifier(strId, "array", Papago.getAppContext().getPackageName());
	    		String[] strIdsVietnameseSpecialKey = Papago.getAppContext().getResources().getStringArray(resIDKV);
	    		for(int i = 0; i < strIdsVietnameseSpecialKey.length; i++) {
		    		String strKey = strIdsVietnameseSpecialKey[i];					    		
		    		if(strName.indexOf(strKey) >= 0)
		    			strResultKW = strResultKW.replaceAll(strKey, strValue);					    		
				}
			}
	    	
	    	DebugLog.debug("strResultKW", strResultKW);
	    }					    
	    
	    if(strResultKW.length() > 0) {
			if (strResultKW.toUpperCase().startsWith(strKeyWord.toUpperCase())) {
				String str1 = strName.substring(0, strKeyWord.length());
				String str2 = strName.substring(strKeyWord.length());
				htmlString = "<font color=#FF9900>" + str1 + "</font>" + str2;								
			} else {
				if (strResultKW.toUpperCase().endsWith(" " + strKeyWord.toUpperCase())) {
					String str1 = strName.substring(0, strName.length() - (strKeyWord.length()+1));
					String str2 = strName.substring(strName.length() - strKeyWord.length()-1);
					htmlString = str1 + "<font color=#FF9900>" + str2 + "</font>";
				} else {						
					int pos = strResultKW.toUpperCase().indexOf(" " + strKeyWord.toUpperCase());
					if (pos != -1) {
						String str0 = strName.substring(0, pos);
						String str1 = strName.substring(pos, strKeyWord.length()+pos+1);
						String str2 = strName.substring(strKeyWord.length()+pos+1);
						htmlString = str0 + "<font color=#FF9900>" + str1+ "</font>" + str2;
					} else {							
						//no match						
						htmlString = strName;
					}
				}
			}
	    } else {
	    	htmlString = "";
	    } 
		return htmlString;
	}
}
