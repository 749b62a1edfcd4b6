/*
 * Highlights the logout slider button while it is pressed and records the press in the shared
 * static MainMenu.currentIndex. MenuSliderResetListener reads that index to restore the image on
 * release.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

class LogoutButtonTouchListener implements View.OnTouchListener
{
	final MainMenu menu;

	LogoutButtonTouchListener(final MainMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 206 is the code that MenuSliderResetListener matches to reset the logout image.
			MainMenu.currentIndex = 206;
			((ImageView) menu.findViewById(R.id.imageButtonLogout)).setImageBitmap(ImageUtility.loadBitmap
					(menu, R.drawable.mm_slider_exit_2,
							Bitmap.Config.RGB_565, 1));
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// -1 means no slider button is held.
			MainMenu.currentIndex = -1;
			((ImageView) menu.findViewById(R.id.imageButtonLogout)).setImageBitmap(ImageUtility.loadBitmap
					(menu, R.drawable.mm_slider_exit,
							Bitmap.Config.RGB_565, 1));
		}
		return false;
	}
}
