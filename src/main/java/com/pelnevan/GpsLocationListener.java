package com.pelnevan;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

public class GpsLocationListener
implements LocationListener
{
  GpsLocationListener() {}

  @Override
  public void onLocationChanged(Location paramLocation)
  
  {
    if (PapagoJNI.gpsRecorder.loading == true) {
      return;
    }
    PapagoJNI.GPS_TIMER = SystemClock.elapsedRealtime();

    PapagoJNI.location = paramLocation;
    if (PapagoJNI.location.getProvider().toString().equalsIgnoreCase("network"))
    {
      if ((PapagoJNI.using_wifi_timer != 0) && (System.nanoTime() / PapagoJNI.al_nano2milli - PapagoJNI.using_wifi_timer <= 7000L)) {
        return;
      }

   
      PapagoJNI.latitude = (int)(paramLocation.getLatitude() * 1000000.0D);
      PapagoJNI.longitude = (int)(paramLocation.getLongitude() * 1000000.0D);
      PapagoJNI.utctime = paramLocation.getTime();
      if (paramLocation.hasBearing()) {
        PapagoJNI.angle = (int)paramLocation.getBearing();
      }
      if (paramLocation.hasAltitude()) {
        PapagoJNI.altitude = (int)paramLocation.getAltitude();
      }
      if (paramLocation.hasSpeed()) {
        PapagoJNI.speedkm = (int)(paramLocation.getSpeed() * 3.6D);
       
      }
      if (paramLocation.hasAccuracy()) {
        PapagoJNI.accuracy = (int)paramLocation.getAccuracy();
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
      PapagoJNI.using_wifi_timer = System.nanoTime() / PapagoJNI.al_nano2milli;
      PapagoJNI.latitude = (int)(paramLocation.getLatitude() * 1000000.0D);
      PapagoJNI.longitude = (int)(paramLocation.getLongitude() * 1000000.0D);
      PapagoJNI.utctime = paramLocation.getTime();
      if (paramLocation.hasBearing()) {
        PapagoJNI.angle = (int)paramLocation.getBearing();
      }
      if (paramLocation.hasAltitude()) {
        PapagoJNI.altitude = (int)paramLocation.getAltitude();
      }
      if (paramLocation.hasSpeed()) {
        PapagoJNI.speedkm = (int)(paramLocation.getSpeed() * 3.6D);

      }
      if (paramLocation.hasAccuracy()) {
        PapagoJNI.accuracy = (int)paramLocation.getAccuracy();
      }
      PapagoJNI.loactionComeFrom3G_Wifi = false;
      PapagoJNI.UpdateGPSStatus(PapagoJNI.loc_status);
      if (PapagoJNI.gpsRecorder.recording) {
    
	     PapagoJNI.gpsRecorder.recordSample(PapagoJNI.loc_status, PapagoJNI.angle, PapagoJNI.latitude,
	        PapagoJNI.longitude, PapagoJNI.altitude, PapagoJNI.speedkm, PapagoJNI.accuracy,PapagoJNI.utctime);
        
      }
     
    }
  }

  @Override
  public void onProviderDisabled(String paramString)
  {
    PapagoJNI.UpdateGPSStatus(0);
  }

  @Override
  public void onProviderEnabled(String paramString)
  {
    PapagoJNI.UpdateGPSStatus(1);
  }

  @Override
  public void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
    PapagoJNI.UpdateGPSStatus(paramInt);
  }
}
