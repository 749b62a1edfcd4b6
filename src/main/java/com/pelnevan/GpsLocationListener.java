/*
 * Receives Android location fixes, copies them into static fields of PapagoJNI, reports a status
 * code through UpdateGPSStatus and, while recording, hands the same values to
 * PapagoJNI.gpsRecorder. Fixes from the network provider are marked as such and are ignored for a
 * short time after any other provider's fix. Fixes from every other provider refresh the timestamp
 * that does this suppressing. The provider enable, disable and status callbacks only forward a
 * status code.
 */
package com.pelnevan;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

public class GpsLocationListener
implements LocationListener
{
  GpsLocationListener() {}

  @Override
  public void onLocationChanged(Location location)
  
  {
    // Nothing is copied while the recorder is loading records, so live fixes leave the PapagoJNI
    // fields alone during a load.
    if (PapagoJNI.gpsRecorder.loading == true) {
      return;
    }
    PapagoJNI.GPS_TIMER = SystemClock.elapsedRealtime();

    PapagoJNI.location = location;
    if (PapagoJNI.location.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
    {
      // A network fix is discarded if a non-network fix was stored within the last 7000 units of
      // the nanoTime/al_nano2milli clock; a timer of 0 means no such fix has arrived yet.
      if ((PapagoJNI.using_wifi_timer != 0) && (System.nanoTime() / PapagoJNI.al_nano2milli - PapagoJNI.using_wifi_timer <= 7000L)) {
        return;
      }

   
      // Coordinates become integer millionths of a degree, e.g. 25.0330 becomes 25033000; the cast
      // truncates toward zero.
      PapagoJNI.latitude = (int)(location.getLatitude() * 1000000.0D);
      PapagoJNI.longitude = (int)(location.getLongitude() * 1000000.0D);
      PapagoJNI.utctime = location.getTime();
      // Optional values are copied only when present, so a fix without bearing, altitude, speed or
      // accuracy keeps the previous value in PapagoJNI.
      if (location.hasBearing()) {
        PapagoJNI.angle = (int)location.getBearing();
      }
      if (location.hasAltitude()) {
        PapagoJNI.altitude = (int)location.getAltitude();
      }
      if (location.hasSpeed()) {
        // Converts metres per second to km/h: 10 m/s gives 36.
        PapagoJNI.speedkm = (int)(location.getSpeed() * 3.6D);
       
      }
      if (location.hasAccuracy()) {
        PapagoJNI.accuracy = (int)location.getAccuracy();
      }
      PapagoJNI.loactionComeFrom3G_Wifi = true;
      PapagoJNI.UpdateGPSStatus(2);

      if (PapagoJNI.gpsRecorder.recording) {
      
	   PapagoJNI.gpsRecorder.recordSample(2, PapagoJNI.angle, PapagoJNI.latitude,
	        PapagoJNI.longitude, PapagoJNI.altitude, PapagoJNI.speedkm, PapagoJNI.accuracy,PapagoJNI.utctime);
     
      }
      
      
    }
    else
    {
      // Stamping this time is what makes network fixes arriving within the next 7000 units get
      // dropped.
      PapagoJNI.using_wifi_timer = System.nanoTime() / PapagoJNI.al_nano2milli;
      PapagoJNI.latitude = (int)(location.getLatitude() * 1000000.0D);
      PapagoJNI.longitude = (int)(location.getLongitude() * 1000000.0D);
      PapagoJNI.utctime = location.getTime();
      if (location.hasBearing()) {
        PapagoJNI.angle = (int)location.getBearing();
      }
      if (location.hasAltitude()) {
        PapagoJNI.altitude = (int)location.getAltitude();
      }
      if (location.hasSpeed()) {
        PapagoJNI.speedkm = (int)(location.getSpeed() * 3.6D);

      }
      if (location.hasAccuracy()) {
        PapagoJNI.accuracy = (int)location.getAccuracy();
      }
      PapagoJNI.loactionComeFrom3G_Wifi = false;
      // Unlike the fixed code 2 of the network branch, the reported and recorded status here is
      // loc_status, which GpsStatusListener derives from the satellite count.
      PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
      if (PapagoJNI.gpsRecorder.recording) {
    
	     PapagoJNI.gpsRecorder.recordSample(PapagoJNI.loc_status, PapagoJNI.angle, PapagoJNI.latitude,
	        PapagoJNI.longitude, PapagoJNI.altitude, PapagoJNI.speedkm, PapagoJNI.accuracy,PapagoJNI.utctime);
        
      }
     
    }
  }

  @Override
  public void onProviderDisabled(String provider)
  {
    PapagoJNI.UpdateGPSStatus(0);
  }

  @Override
  public void onProviderEnabled(String provider)
  {
    PapagoJNI.UpdateGPSStatus(1);
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  {
    // The provider's own status value is forwarded unchanged.
    PapagoJNI.UpdateGPSStatus(status);
  }
}
