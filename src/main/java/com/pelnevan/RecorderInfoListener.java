/*
 * When the video recorder reports that its maximum duration was reached, stops it, points it at a
 * newly generated file path and prepares it again. Every info code is logged, and the others cause
 * no action.
 */
package com.pelnevan;

import android.media.MediaRecorder;
import android.util.Log;

import com.ixretix.M11VietMap.Papago;

import java.io.IOException;

public class RecorderInfoListener implements MediaRecorder.OnInfoListener{	
	 @Override 
	 public void onInfo( MediaRecorder mr, int what, int extra )  
     {  
          Log.i( "video test", "Video Info: " + what + ", " + extra );  
          switch( what )  
          {  
          case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:  
               {  
               Log.d("RecorderListener", "----time is up----");
               Papago.videoRecorder.stopRecorder();

        		Papago.videoRecorder.setOutputPath( Papago.createVideoFilePath() );
        		try {
    				// Preparation errors are only printed, leaving the recorder stopped with the
    				// new path set.
    				Papago.videoRecorder.prepareRecorder();
    			} catch (IOException e) {
    				e.printStackTrace();
    			} catch (IllegalStateException e) {
    				e.printStackTrace();
    			} catch (IllegalArgumentException e) {
    				e.printStackTrace();
    			}
               }
               break;  
          }
     }
}
