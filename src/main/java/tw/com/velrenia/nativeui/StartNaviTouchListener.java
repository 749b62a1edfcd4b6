/*
 * Gives press feedback for the start-navigation button. The drawable set depends on isRoute, which
 * matches RouteStartClickListener opening a dialog instead of navigating when a route exists.
 */
package tw.com.velrenia.nativeui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

class StartNaviTouchListener implements View.OnTouchListener
{
	final MapView mapView;

	StartNaviTouchListener(final MapView mapView)
	{
		this.mapView = mapView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (PapagoJNI.isRoute())
				((ImageView) mapView.findViewById(R.id.map_pan_mode_startnavi)).setImageResource(R.drawable.ipoi_set_as_1);
			else
				((ImageView) mapView.findViewById(R.id.map_pan_mode_startnavi)).setImageResource(R.drawable.map_ipoi_destination_1);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// isRoute is checked again on release, so if the route state changed during the press,
			// the matching normal image is shown.
			if (PapagoJNI.isRoute())
				((ImageView) mapView.findViewById(R.id.map_pan_mode_startnavi)).setImageResource(R.drawable.ipoi_set_as);
			else
				((ImageView) mapView.findViewById(R.id.map_pan_mode_startnavi)).setImageResource(R.drawable.map_ipoi_destination);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
