/*
 * Swaps the add-POI button between its pressed and normal drawables while it is touched. The tap
 * action itself is handled by the button's click listener.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.X8VN.R;

class AddPoiTouchListener implements View.OnTouchListener
{
	final MapView mapView;

	AddPoiTouchListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			((ImageView) mapView.findViewById(R.id.map_pan_mode_add_mypoi)).setImageResource(R.drawable.map_ipoi_fav_1);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			((ImageView) mapView.findViewById(R.id.map_pan_mode_add_mypoi)).setImageResource(R.drawable.map_ipoi_fav);
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// fires on release.
		return false;
	}
}
