/*
 * Tracks GPS engine events for the status page. Start, first-fix and satellite events set
 * providerEnabled to true, and a stop sets it to false. On a satellite event the satellites are
 * copied from the status's Iterable into a List and passed to the page's satellite view.
 */
package tw.com.velrenia.nativeui;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.ArrayList;
import java.util.List;

class GpsStatusListener implements GpsStatus.Listener {
	final PPGGPSStatusView view;
	GpsStatusListener(PPGGPSStatusView _view) {
		view = _view;
	}
	
	@Override
	public void onGpsStatusChanged(int event) {
		// The status is fetched for every event before the switch.
		GpsStatus gpsStatus = view.locationManager.getGpsStatus(null);
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			view.providerEnabled = true;	
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			view.providerEnabled = false;
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			gpsStatus.getTimeToFirstFix();
			view.providerEnabled = true;
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			view.providerEnabled = true;
			Iterable <GpsSatellite> satellites = gpsStatus.getSatellites();
			List <GpsSatellite> satellitesList = new ArrayList <GpsSatellite>();
			for (GpsSatellite satellite : satellites) {
				satellitesList.add(satellite);
			}
			view.gpsView.updateSatellites(satellitesList);
			break;
		}
	}
}
