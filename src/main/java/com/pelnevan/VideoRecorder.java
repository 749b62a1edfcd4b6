/*
 * Starts camera recording onto a surface when that surface is created while state equals 4, taking
 * a fresh path from Papago.createVideoFilePath each time. surfaceCreated releases any old
 * recorder, builds a new MediaRecorder and calls prepareRecorder, which checks storage, configures
 * the recorder and starts it. stopRecorder and releaseRecorder end recording. status and progress
 * are set on start, and again when the surface goes away while state is 2.
 */
package com.pelnevan;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ixretix.M11VietMap.Papago;

import java.io.File;
import java.io.IOException;

public class VideoRecorder
implements SurfaceHolder.Callback
{
  static String outputPath;
  MediaRecorder recorder;
  SurfaceHolder holder;
  private int status;
  private int progress;

  static void setOutputPath(String nPath) {
    outputPath = nPath;
  }

  public int state;

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
  {
    Log.d("CameraTest", "SurfaceView.surfaceChanged was called" + format + width + height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder)
  {
    Log.d("CameraTest", "SurfaceView.surfaceCreated was called");

    if (state==4) {
        // The holder must be stored before prepareRecorder runs, because it takes this surface for
        // the preview.
        holder = surfaceHolder;
        // This overwrites any path given to setOutputPath.
        VideoRecorder.outputPath = Papago.createVideoFilePath();
        releaseRecorder();
        try {
            this.recorder = new MediaRecorder();
            this.recorder.setOnInfoListener(new RecorderInfoListener());
            prepareRecorder();
        } catch (IOException e) {
            Log.d("CameraTest", "!!!C!!!");
            e.printStackTrace();
            Log.d("CameraTest", "Resume REC failed! " + e.toString());
          } catch (IllegalStateException e) {
              Log.d("CameraTest", "!!!C1!!!");
            e.printStackTrace();
              } catch (IllegalArgumentException e) {
                  Log.d("CameraTest", "!!!C2!!!");
                e.printStackTrace();
              }
    
    
  }

}

@Override
public void surfaceDestroyed(SurfaceHolder surfaceHolder)
{
  Log.d("CameraTest", "SurfaceView.surfaceDestroyed was called");

  // The recorder is not stopped here; only status and progress change.
  if (this.state == 2) {
    this.status = 4;
    this.progress = 1;
  }
}

public void prepareRecorder() throws IOException {
    String storageState = Environment.getExternalStorageState();
    if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
      throw new IOException("SD card is not mounted. It is " + storageState + ".");
    }

    File parentDir = new File(outputPath).getParentFile();
    // A missing parent directory is created; failing to create it raises IOException, just as
    // unmounted storage does.
    if ((!parentDir.exists()) && (!parentDir.mkdirs())) {
      throw new IOException("Path to file could not be created.");
    }
    
    // Source is set before output format, and format before encoder, the order MediaRecorder
    // requires. API levels above 9 use H.264 at the default video size; older ones use H.263 at
    // 320x240.
    if(android.os.Build.VERSION.SDK_INT>9)
    { 
      recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
      recorder.setPreviewDisplay(holder.getSurface());
      recorder.setOutputFile(outputPath);
      // Recording is capped at 120000 ms, which is two minutes.
      recorder.setMaxDuration(120000);
    }	
    else
    {	
	  this.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	  this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	  this.recorder.setVideoSize(320, 240);
	  this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
	  this.recorder.setPreviewDisplay(holder.getSurface());
	  this.recorder.setOutputFile(outputPath);
	  this.recorder.setMaxDuration(120000);
    }
    // prepare must come after all the setters and before start.
    recorder.prepare();
    recorder.start();
    status = 1;
    progress = 10;
  }
public void stopRecorder() {
    if (this.recorder != null) {
    this.recorder.stop();
    // reset after stop returns the recorder to its idle state so it can be configured again;
    // releaseRecorder frees it for good.
    this.recorder.reset();
}
}
public void releaseRecorder() {
    if (this.recorder != null) {
    this.recorder.release();
}
}

}
