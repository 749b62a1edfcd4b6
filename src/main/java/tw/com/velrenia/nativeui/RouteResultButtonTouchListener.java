/*
 * Gives press feedback for the route-result slider button, and that feedback depends on whether a
 * route exists.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class RouteResultButtonTouchListener implements View.OnTouchListener
{
	final MainMenu menu;

	RouteResultButtonTouchListener(final MainMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Without a route the press is ignored: nothing is highlighted and currentIndex is not
			// set.
			if (PapagoJNI.isRoute())
			{
				MainMenu.currentIndex = 202;
				((ImageView) menu.findViewById(R.id.imageButtonRouteResult)).setImageBitmap(ImageUtility.loadBitmap
						(menu, R.drawable.mm_slider_routes_2,
								Bitmap.Config.RGB_565, 1));
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Cleared on every release, even when the press was ignored.
			MainMenu.currentIndex = -1;
			// With a route, release restores the normal image. Without one it shows the _3
			// variant. Either way the image reflects the current route state.
			if (PapagoJNI.isRoute())
			{
				((ImageView) menu.findViewById(R.id.imageButtonRouteResult)).setImageBitmap(ImageUtility.loadBitmap
						(menu, R.drawable.mm_slider_routes,
								Bitmap.Config.RGB_565, 1));
			}
			else
			{
				((ImageView) menu.findViewById(R.id.imageButtonRouteResult)).setImageBitmap(ImageUtility.loadBitmap
						(menu, R.drawable.mm_slider_routes_3,
								Bitmap.Config.RGB_565, 1));
			}
		}
		return false;
	}
}
