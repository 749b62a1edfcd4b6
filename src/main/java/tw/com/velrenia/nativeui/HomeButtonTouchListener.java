/*
 * Swaps the main menu's home button to a pressed bitmap on touch down and back to the normal
 * bitmap on touch up, reloading the drawable each time.
 */
package tw.com.velrenia.nativeui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

class HomeButtonTouchListener implements View.OnTouchListener {
	final MainMenu menu;

	HomeButtonTouchListener(MainMenu menu){
		this.menu = menu;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
			ImageView btnHome = (ImageView)menu.findViewById(R.id.imageButtonHome);
			btnHome.setImageBitmap(ImageUtility.loadBitmap(menu, R.drawable.mm_back_home_2, Bitmap.Config.RGB_565, 1));
		} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
			ImageView btnHome = (ImageView)menu.findViewById(R.id.imageButtonHome);
			btnHome.setImageBitmap(ImageUtility.loadBitmap(menu, R.drawable.mm_back_home, Bitmap.Config.RGB_565, 1));
		}
		// Returns false so the touch is not consumed and the view's own click handling still runs
		// after the image swap.
		return false;
	}
}
