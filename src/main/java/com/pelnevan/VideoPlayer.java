/*
 * Plays a list of videos on a surface inside an absolute layout with two texts and five buttons.
 * On completion it either raises the flag asking for the next video or, after the last one, raises
 * the stop flag, restores the activity's orientation mode and clears the start flag. In both cases
 * it then hides the layout and tears down the player and views. Size-change callbacks record the
 * video width and height.
 */
package com.pelnevan;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixretix.M11VietMap.Papago;

public class VideoPlayer implements MediaPlayer.OnCompletionListener,
	MediaPlayer.OnVideoSizeChangedListener {	
		
	private Button buttonOne;
    private Button buttonTwo;
    private Button buttonThree;
    private Button buttonFour;
    private Button buttonFive;
    private MyAbsoluteLayout layout;
    private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView timeText;
    private TextView statusText;
    private MediaPlayer mediaPlayer;
    /**
     * Read from the activity reference when this object is built, so it is null if the activity
     * was not set by then.
     */
    private Papago papago = PapagoJNI.mActivity;
	private boolean prepared;
	private int currentIndex;
	private int videoCount;
	private int videoWidth;
	private int videoHeight;
	private int sizeReady;
	private int sizeChangeCount;
	public boolean playing;

	/**
	 * Releases the player first, then removes the texts and surface from the layout and nulls
	 * them. The buttons stay attached but are set to GONE.
	 */
	protected void deInit()
	{
		tw.com.velrenia.util.DebugLog.debug("RobinTest", "VideoPlayer.DeInit() called ");
		this.releasePlayer();
		layout.removeView(timeText);
		timeText = null;	
		layout.removeView(statusText);
		statusText = null;
		layout.removeView(surfaceView);
		surfaceView = null;
		surfaceHolder = null;
		tw.com.velrenia.util.DebugLog.debug("RobinTest", "VideoPlayer.DeInit()(1) called ");
		buttonOne.setVisibility(View.GONE);
	    buttonTwo.setVisibility(View.GONE);
	    buttonThree.setVisibility(View.GONE);
	    buttonFour.setVisibility(View.GONE);
	    buttonFive.setVisibility(View.GONE);
	    
		tw.com.velrenia.util.DebugLog.debug("RobinTest", "VideoPlayer.DeInit()(2) called ");
			
	}
	public void releasePlayer() {
			if (mediaPlayer != null) {
				// reset returns the player to idle before release. The field is nulled so a
				// repeated call does nothing.
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
	}
	private void resetPlayback() {	
		setLayoutVisible(false);
		deInit();
		// -1 marks that no list is current.
		currentIndex = -1;
		videoCount = -1;
		
	}
	/** 设置可见 */
	public void setLayoutVisible(boolean visible) {
		layout.setVisibility(visible?View.VISIBLE:View.GONE);	
	}	
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {		
		tw.com.velrenia.util.DebugLog.debug("RobinTest", "VideoPlayer.onVideoSizeChanged() called width:"+width+" height:"+height);
		this.videoWidth = width;
		this.videoHeight = height;
		if(sizeChangeCount<2)
			sizeReady = 1;
	}
	public void onCompletion(MediaPlayer mp) {
		playing = false;
		prepared = false;		
		// Example: with currentIndex 1 and videoCount 3, 1 < 2 so the next video is requested,
		// while at index 2 the stop path runs.
		if(currentIndex<videoCount-1)
		{
			PapagoJNI.playnextvideo = 1;
			
		}
		else
		{
			PapagoJNI.stopplayvideo = 1;
			papago.setOrientationMode(papago.orientationMode);
			PapagoJNI.bstartvideoplay = false;
		}
		tw.com.velrenia.util.DebugLog.debug("VideoPlay Test", "VideoPlayer.onCompletion() called NextVideo:"+PapagoJNI.playnextvideo+"StopVideo"+PapagoJNI.stopplayvideo);
		// Runs on both paths, so views are removed even when a next video is requested.
		resetPlayback();
		
	}	
}
