/*
 * Every 3 seconds, reports GPS status 1 when GPS_TIMER is over 10 seconds behind elapsedRealtime
 * and the recorder is not loading.
 */
package com.pelnevan;

import android.os.SystemClock;

class GpsTimeoutChecker implements Runnable
{
	@Override
	public void run() {
		PapagoJNI.handler.postDelayed( this, 3000 );

		if( ( SystemClock.elapsedRealtime() - PapagoJNI.GPS_TIMER ) > 10000L && !PapagoJNI.gpsRecorder.loading )
		{
			PapagoJNI.UpdateGPSStatus(1);
			if( PapagoJNI.gpsRecorder.recording ){
				// A sample being recorded is reset when the timeout hits.
				PapagoJNI.gpsRecorder.resetSample();
			}
		}
	}

}
