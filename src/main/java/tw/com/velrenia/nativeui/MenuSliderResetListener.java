/*
 * Reads the code that a slider button's touch listener stored in MainMenu.currentIndex and reloads
 * that button's normal image. This way a release reported to this view still restores the button
 * that was highlighted.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

/**
 * Restores the image of the pressed slider button when the touch is released.
 */
class MenuSliderResetListener implements View.OnTouchListener
{
	final MainMenu menu;

	MenuSliderResetListener(final MainMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only release events matter here. Down events are handled by each button's own listener,
		// which sets the code.
		if (event.getAction() == MotionEvent.ACTION_UP)
			switch (MainMenu.currentIndex)
			{
				// The codes match the button listeners: 201 is my POI, 202 routes, 204 settings
				// and 206 logout. Codes 203 and 205 change no image.
				case 201:
					((ImageView) menu.findViewById(R.id.imageButtonMyPoi)).setImageBitmap(ImageUtility.loadBitmap
							(menu, R.drawable.mm_slider_myfav,
									Bitmap.Config.RGB_565, 1));
					break;
				case 203:
					break;
				case 202:
					((ImageView) menu.findViewById(R.id.imageButtonRouteResult)).setImageBitmap(ImageUtility.
							loadBitmap
									(menu, R.drawable.mm_slider_routes,
											Bitmap.Config.RGB_565, 1));
					break;
				case 204:
					((ImageView) menu.findViewById(R.id.imageButtonSetting)).setImageBitmap(ImageUtility.loadBitmap
							(menu, R.drawable.mm_slider_setting,
									Bitmap.Config.RGB_565, 1));
					break;
				case 205:
					break;
				case 206:
					((ImageView) menu.findViewById(R.id.imageButtonLogout)).setImageBitmap(ImageUtility.loadBitmap
							(menu, R.drawable.mm_slider_exit,
									Bitmap.Config.RGB_565, 1));
					break;
				default:
					break;
			}
		// Not consuming the event lets the view's normal touch handling continue.
		return false;
	}
}
