/*
 * Turns GPS satellite-status events into calls on PapagoJNI. A stop event reports status 0. Each
 * satellite-status event sends the satellite list to updateGpsSatellite and sets loc_status from
 * how many satellites are used in the fix. updateGpsSatellite is called with 0 before the list,
 * once per satellite with 1, and with 2 after it, so the receiver sees a bracketed batch.
 */
package com.pelnevan;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.SystemClock;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {
		private GpsStatus gpsStatus;
		@Override
		public void onGpsStatusChanged(int event) {
			if (PapagoJNI.gpsRecorder.loading == true) {
				return;
			}
			switch (event) {
		
			case GpsStatus.GPS_EVENT_STOPPED:

				PapagoJNI.UpdateGPSStatus(0);
				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// The event counter wraps: after reaching 10000 it restarts at 1.
				if(PapagoJNI.gps_event_satellite_status_update_count>=10000)
					PapagoJNI.gps_event_satellite_status_update_count = 0;
		
				PapagoJNI.gps_event_satellite_status_update_count++;
				PapagoJNI.al_gps_snr_num = 0;    
			
				PapagoJNI.updateGpsSatellite(0, 0, 0, 0, 0, 0);
				gpsStatus = PapagoJNI.locationManager.getGpsStatus(null);
				
				

				Iterable<GpsSatellite> allSatellites = gpsStatus.getSatellites();
				GpsSatellite satellite;
				for (Iterator<GpsSatellite> i = allSatellites.iterator(); i.hasNext();) {
					// GPS_TIMER is refreshed only when at least one satellite is listed.
					PapagoJNI.GPS_TIMER = SystemClock.elapsedRealtime();	
					satellite = i.next();
					
					
					if(!satellite.usedInFix())
					{
						PapagoJNI.updateGpsSatellite(1, 0, satellite.getPrn(),(int) satellite.getElevation(),(int) satellite.getAzimuth(), (int) satellite.getSnr());                		
					}
					else
					{								
						PapagoJNI.updateGpsSatellite(1, 1, satellite.getPrn(), (int)satellite.getElevation(), (int)satellite.getAzimuth(), (int)satellite.getSnr());
						
						PapagoJNI.al_gps_snr_num++;					

						// Unless all satellites are to be read, stop once enough are in use
						if(!PapagoJNI.m_bEnableReadSatellite && PapagoJNI.al_gps_snr_num >= PapagoJNI.al_gps_simulate_max)
							break;
					}
				} 
			
				// With too few satellites in use, loc_status becomes 1 only once
				// al_gps_simulate_Endtime has passed since the shortfall began.
				// al_gps_simulate_Lasttime records when the shortfall began and is cleared when
				// enough satellites return.
				if (PapagoJNI.al_gps_snr_num < PapagoJNI.al_gps_simulate_max) {
					if(PapagoJNI.al_gps_simulate_Lasttime == 0)
					{
						PapagoJNI.al_gps_simulate_Lasttime =  System.nanoTime() / PapagoJNI.al_nano2milli;
					}
					if(((System.nanoTime() / PapagoJNI.al_nano2milli)-PapagoJNI.al_gps_simulate_Lasttime)>PapagoJNI.al_gps_simulate_Endtime)
					{
						// loc_status_updated is moved back by 10000 only when the status actually
						// changes.
						if(PapagoJNI.loc_status != 1)
							PapagoJNI.loc_status_updated = (System.nanoTime() / PapagoJNI.al_nano2milli) - 10000; // Reset Timer
						PapagoJNI.loc_status = 1;
					}
				} else {
					PapagoJNI.al_gps_simulate_Lasttime = 0;
					if(PapagoJNI.loc_status != 2)
						PapagoJNI.loc_status_updated = (System.nanoTime() / PapagoJNI.al_nano2milli) - 10000; // Reset Timer
					PapagoJNI.loc_status = 2;
				}
				PapagoJNI.updateGpsSatellite(2, 0, 0, 0, 0, 0);
				PapagoJNI.al_gps_test_Lasttime_period = (System.nanoTime() / PapagoJNI.al_nano2milli) - PapagoJNI.al_gps_test_Lasttime;
		

				PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
				break;
			default:
				break;
				
			} 
		}
			

	}
