/*
 * ArrayAdapter for the quick-find menu rows. The base class builds each row and its text from
 * objects, and getView then puts the matching entry of items at the left of android.R.id.text1
 * with a 5 dp gap. objects drives the row count and labels, while items supplies only the icons.
 * The row layout must contain a TextView with id text1, or the lookup returns null and the icon
 * call throws.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Adds each item's icon left of the row text. items is indexed by list position, so it must be at
 * least as long as objects.
 */
class QuickFindMenuAdapter extends ArrayAdapter<LabeledIcon> { // A adapter
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	/**
	 * The menu item lists
	 */
	private final LabeledIcon[] items;
	
	/**
	 * Construct a instance
	 * @param context The context
	 * @param resource The View resource id of the instance
	 * @param textViewResourceId The View resource id in a list
	 * @param objects The menu items to display
	 * @param items The menu item lists
	 */
	QuickFindMenuAdapter(final NaviScene naviScene, Context context, int resource, int textViewResourceId, LabeledIcon[] objects, LabeledIcon[] items) {
		// The resource and text view ids go straight to ArrayAdapter, which inflates rows and
		// fills text from each object's toString.
		super(context, resource, textViewResourceId, objects);

		// Used only to read the display density when the padding is computed.
		this.naviScene = naviScene;
		// The array is kept by reference, not copied, so changes to its entries show on the next
		// getView.
		this.items = items;
	}

	/* show the icons in the menu dialog lists */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 * let the view returned by super function adjusted ex: layout bounds..
		 * etc..
		 */
		View view = super.getView(position, convertView, parent);
		/* 1- get text view from super generated view */
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// setCompoundDrawables draws nothing unless the icon's bounds were set beforehand.
		textView.setCompoundDrawables(items[position].icon, null, null, null);
		// 5 dp in pixels, rounded: at density 1.5, 5 * 1.5 + 0.5 = 8.0, giving 8 px.
		textView.setCompoundDrawablePadding((int) (5 * naviScene.getResources().getDisplayMetrics().density + 0.5f));
		/* 3- return popup view */
		return view;
	}
};
