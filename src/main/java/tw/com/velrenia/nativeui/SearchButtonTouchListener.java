/*
 * Swaps the search button image between its pressed and normal bitmaps while it is touched. Each
 * image is loaded as RGB_565, a 16-bit format without alpha.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

class SearchButtonTouchListener implements View.OnTouchListener
{
	final MainMenu menu;

	SearchButtonTouchListener(final MainMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			((ImageView) menu.findViewById(R.id.imageButtonTatget)).setImageBitmap(ImageUtility.loadBitmap
					(menu, R.drawable.mm_search_2,
							Bitmap.Config.RGB_565, 1));
		else if (event.getAction() == MotionEvent.ACTION_UP)
			((ImageView) menu.findViewById(R.id.imageButtonTatget)).setImageBitmap(ImageUtility.loadBitmap
					(menu, R.drawable.mm_search,
							Bitmap.Config.RGB_565, 1));
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
}
