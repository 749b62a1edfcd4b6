/*
 * Holds the icon, name, address and distance views of one list row, so the adapter can refill that
 * row.
 */
package tw.com.velrenia.nativeui;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
	final HighlightListAdapter adapter;
	ImageView iconView;
	TextView nameView;
	TextView addressView;
	TextView distanceView;

	ItemViewHolder(final HighlightListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
