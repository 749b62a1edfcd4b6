/*
 * Wraps one AudioTrack with stop and release helpers that poll until the track reports the
 * expected state, sleeping a fixed interval between checks up to a retry limit. Stopping can
 * optionally be followed by a pause. As a position listener it records when the marker is reached.
 * When a handler is set, each periodic notification posts a message carrying notifyWhat and a
 * rising counter. stopTrack and releaseTrack synchronize on the instance, and the track is nulled
 * after release so later calls skip it.
 */
package com.pelnevan;

import android.media.AudioTrack;
import android.os.Handler;

import com.prilaren.engine.Debug;

public class WavePlayer implements AudioTrack.OnPlaybackPositionUpdateListener {
	public static final byte[] waveTable = { 1, 0, 3, 0, -1, -1, -3, -1, 2, 0, 4, 0, -2, -1, -4, -1, 0, 0, -2, -1, -1, -1, 4, 0, 2, 0, -3, -1,	-4, -1, 0, 0 };
	protected Handler handler;
	protected int notifyCounter;
	protected int notifyWhat;

	/**
	 * Read by stopTrack: when true, a stopped track is also paused.
	 */
	protected volatile boolean pauseOnStop;

	protected AudioTrack audioTrack;

	protected boolean markerReached;
	
	/**
	 * Stops first, then releases and waits up to about 60 ms for UNINITIALIZED. finalize calls
	 * this too, and the null check makes a second call a no-op.
	 */
	public synchronized void releaseTrack() {
		stopTrack();
		if (audioTrack != null) {
			audioTrack.release();
			waitForState(AudioTrack.STATE_UNINITIALIZED, 10, 5);
			audioTrack = null;
		}
	}

	protected void finalize() throws Throwable{
		this.releaseTrack();
		super.finalize();
	}

	public void setPauseOnStop(boolean pauseOnStop) {
		this.pauseOnStop = pauseOnStop;
	}


	/**
	 * Stop track immediately and discard all data that haven't been play.
	 * @return always true
	 */
	public synchronized boolean stopTrack() {
		if( this.audioTrack != null ) {
			// A track already stopped is left untouched.
			if(audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				try {
					this.audioTrack.stop();
					this.waitForPlayState(AudioTrack.PLAYSTATE_STOPPED, 10, 5);
					if (this.pauseOnStop) {
						this.audioTrack.pause();
						this.waitForPlayState(AudioTrack.PLAYSTATE_PAUSED, 10, 5);
					}
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

	/**
	 * Only the two track states are accepted; anything else returns false without waiting. The
	 * loop polls getState with interval ms between checks, sleeping at most retryCount+1 times, so
	 * 10 and 5 mean up to 60 ms. True means the state was seen within retryCount sleeps.
	 */
	protected boolean waitForState(int state, int interval, int retryCount) {
		if (state != AudioTrack.STATE_INITIALIZED && state != AudioTrack.STATE_UNINITIALIZED) {
			return false;
		}
		int retry = 0;
		while (audioTrack.getState() != state) {
			if (retry++ > retryCount) {
				break;
			}
			sleepQuietly(interval);
		}
		Debug.d("WavePlay", "Waiting AudioTrack state " + state + " use " + retry * interval + " ms");
		return retry <= retryCount;
	}

	/**
	 * Same polling as waitForState, but on the play state, accepting only playing, paused or
	 * stopped.
	 */
	protected boolean waitForPlayState(int state, int interval, int retryCount) {
		if (state != AudioTrack.PLAYSTATE_PLAYING && state != AudioTrack.PLAYSTATE_PAUSED && state != AudioTrack.PLAYSTATE_STOPPED) {
			return false;
		}
		int retry = 0;
		while (audioTrack.getPlayState() != state) {
			if (retry++ > retryCount) {
				break;
			}
			sleepQuietly(interval);
		}
		Debug.d("WavePlay", "Waiting AudioTrack play state " + state + " use " + retry * interval + " ms");
		return retry <= retryCount;
	}

	protected void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {	
		}
	}

	// OnPlaybackPositionUpdateListener implementation >>
	@Override
	public void onMarkerReached(AudioTrack arg0) {
		Debug.d("WavePlay", "onMarkerReached()");
		this.markerReached = true;
	}

	@Override
	public void onPeriodicNotification(AudioTrack arg0) {
		// arg1 is the counter before the increment, so the first message carries 0.
		if (this.handler != null)
			this.handler.sendMessage(this.handler.obtainMessage(this.notifyWhat, this.notifyCounter++, 0));
	}
	// <<OnPlaybackPositionUpdateListener implementation
}
