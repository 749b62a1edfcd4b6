package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Only tracks index 203 in MainMenu.currentIndex; no image changes for this view.
 */
class TmcButtonTouchListener implements View.OnTouchListener
{
	final MainMenu menu;

	TmcButtonTouchListener(final MainMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only down and up are handled, so a cancelled or moving gesture leaves the index as it
		// was, and a press cancelled before release keeps 203.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			MainMenu.currentIndex = 203;
		else if (event.getAction() == MotionEvent.ACTION_UP)
			MainMenu.currentIndex = -1;
		// False lets other handling of the same event continue.
		return false;
	}
}
