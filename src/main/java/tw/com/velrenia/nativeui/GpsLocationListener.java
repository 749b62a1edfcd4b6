/*
 * Fills the GPS status page from each new fix. It marks the page as having a fix and writes
 * longitude and latitude in decimal degrees. It also writes the fix time, split into a date and a
 * time of day. Both formats use the device's default time zone, so a fix time of 0 ms shows as
 * 1970-01-01 00:00:00 only in UTC.
 */
package tw.com.velrenia.nativeui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.TextView;

import com.pelnevan.X8VN.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class GpsLocationListener implements LocationListener {
	final PPGGPSStatusView view;
	GpsLocationListener(PPGGPSStatusView _view) {
		view = _view;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		view.hasFix = true;
		
		TextView t;
		t = (TextView) view.findViewById(R.id.gpsstatus_txt_corr_x);
		// Longitude goes to the x field and latitude to the y field.
		t.setText(Location.convert(location.getLongitude(), Location.FORMAT_DEGREES));
		t = (TextView) view.findViewById(R.id.gpsstatus_txt_corr_y);
		t.setText(Location.convert(location.getLatitude(), Location.FORMAT_DEGREES));
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date(location.getTime()));
		t = (TextView) view.findViewById(R.id.gpsstatus_txt_date);
		t.setText(date);
		sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(new Date(location.getTime()));
		t = (TextView) view.findViewById(R.id.gpsstatus_txt_time);
		t.setText(time);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle bundle) { }
	
	@Override
	public void onProviderEnabled(String provider) { }
	
	@Override
	public void onProviderDisabled(String provider) { }
	
}
