/*
 * Shows each entry of FuncList.items, a list of maps, as a row inflated from R.layout.vlist with
 * an icon, a title and an optional button image. Rows are recycled through a FuncViewHolder kept
 * in the view tag. Every bind attaches a new FuncItemClickListener for that position to all three
 * child views.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevan.X8VN.R;

import java.util.Map;

public class FuncListAdapter extends BaseAdapter {
	final FuncList list;
	private LayoutInflater inflater;

	public FuncListAdapter(FuncList _list, Context context){
		super();
		list = _list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.items.size();
	}

	/**
	 * Returns null, so callers reach row data through list.items rather than this method.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup pGroup) {
		FuncViewHolder holder;
		if (convertView == null) {
		  holder = new FuncViewHolder(list);
		  convertView = inflater.inflate(R.layout.vlist, null);
		  holder.icon = (ImageView)convertView.findViewById(R.id.img);
		  holder.label = (TextView)convertView.findViewById(R.id.title);
		  holder.button = (ImageButton)convertView.findViewById(R.id.view_btn);
		  // The button's inflated background is saved once per new row. A recycled row whose map
		  // has no view_btn entry can then be restored to it rather than keep an earlier row's
		  // image.
		  holder.background = holder.button.getBackground();
		  convertView.setTag(holder);
		} else {
		  holder = (FuncViewHolder) convertView.getTag();
		}

		// Each map must hold an Integer resource id under img and a String under title, or these
		// casts throw.
		holder.icon.setBackgroundResource((Integer) ((Map) list.items.get(position)).get("img"));
		holder.label.setText((String) ((Map) list.items.get(position)).get("title"));
		if ( ((Map) list.items.get(position)).get("view_btn")!=null ) {
		  holder.button.setBackgroundResource((Integer) ((Map) list.items.get(position)).get("view_btn"));
		} else {
		  holder.button.setBackgroundDrawable(holder.background);
		}
		FuncItemClickListener myListener = new FuncItemClickListener(this, position);
		holder.icon.setOnClickListener(myListener);
		holder.label.setOnClickListener(myListener);
		holder.button.setOnClickListener(myListener);

		return convertView;
	}
}
