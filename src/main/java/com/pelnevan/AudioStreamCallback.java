/*
 * Turns queued speech items into sound. The constructor starts a background thread that watches
 * the shared TTS and wave lists and hands each new TTS item to the stream manager. The manager was
 * built with this object as its AudioCallback, and the PCM chunks that reach audioCallbackMethod
 * are then written by the same thread into one 16 kHz mono 16-bit AudioTrack owned by a
 * WavePlayer. pendingBuffers is the hand-off between the callback and the writer, locked on both
 * sides. stopThreads clears running and waits for the threads, and release calls it before freeing
 * the manager and the track.
 */
package com.pelnevan;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;

import com.prilaren.engine.Debug;
import com.prilaren.engine.PlayStreamMgr;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioStreamCallback implements PlayStreamMgr.AudioCallback {
	/**
	 * PCM byte arrays in arrival order: the callback appends at the tail and feed polls the head,
	 * both inside synchronized(pendingBuffers).
	 */
	private LinkedList pendingBuffers;
	private static short pcmBuffer[] = null;
	private int sampleCount;
	private PlayStreamMgr streamMgr;
	private WavePlayer wavePlayer;
	public boolean running;
	private volatile ConcurrentLinkedQueue dataQueue;
	private Thread playThread;
	private Thread dataThread;
	private static boolean paused = false;
	private static int sampleRate = 16000;
	private static int bufferCount = 0;
	private WavFile saveFile;
	private Handler handler;
	/**
	 * Identity of the list head last handled, compared with != so the same head object is not
	 * spoken twice while the handler has not yet removed it.
	 */
	private Object spoken;

	/**
	 * Speaks the head of PapagoJNI.TTSListArray (or plays the head of WavFileArray) on its own
	 * thread and reports the end to handler with 502 (TTS) or 904 (wave); the handler removes the
	 * head.
	 */
	public AudioStreamCallback(Handler handler) {
		this.handler = handler;
		pendingBuffers = new LinkedList();
		dataQueue = new ConcurrentLinkedQueue();
		streamMgr = new PlayStreamMgr(this);
		// The engine data folder is the TTSEng folder under the navigation path, ending with the
		// platform file separator.
		streamMgr.init(PapagoJNI.GetNAVIPath(), PapagoJNI.GetNAVIPath() + "TTSEng" + PapagoJNI.GetFileSeparator());
		wavePlayer = new WavePlayer();
		// Buffer size is the platform minimum for 16 kHz mono 16-bit, and MODE_STREAM lets feed
		// push chunks with write as they arrive.
		wavePlayer.audioTrack = new AudioTrack(PapagoJNI.PPG_AudioStreamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
		// Must be true before the thread starts, or feed would return at once.
		running = true;
		dataThread = new Thread(new StreamFeedTask(this), "PlayStreamAudio");
		dataThread.start();
	}

	/**
	 * TTS items take priority: when both lists have a new head, the TTS head is handled first.
	 * After a TTS item the inner loop keeps writing until the manager is idle and no chunk is
	 * left, so audio queued just before processing ends is still played.
	 */
	void feed() {
		while (running) {
			if (PapagoJNI.TTSListArray.size() > 0 && PapagoJNI.TTSListArray.get(0) != spoken) {
				spoken = PapagoJNI.TTSListArray.get(0);
				wavePlayer.audioTrack.play();
				streamMgr.process(new Object[] { spoken });
				while (running && (streamMgr.isProcessing() || !pendingBuffers.isEmpty())) {
					byte[] pcm;
					synchronized (pendingBuffers) {
						pcm = (byte[]) pendingBuffers.poll();
					}
					if (pcm != null) {
						wavePlayer.audioTrack.write(pcm, 0, pcm.length);
					} else {
						// The manager is still working but no chunk has arrived yet, so wait 10 ms
						// and poll again.
						wavePlayer.sleepQuietly(10);
					}
				}
				handler.sendEmptyMessage(502);
			} else if (PapagoJNI.WavFileArray.size() > 0 && PapagoJNI.WavFileArray.get(0) != spoken) {
				spoken = PapagoJNI.WavFileArray.get(0);
				// The wave list entry is used as a file path, and 904 is sent once PlaySound
				// returns.
				PapagoJNI.PlaySound((String) spoken);
				handler.sendEmptyMessage(904);
			} else {
				// Idle poll every 50 ms when neither list has a new head.
				wavePlayer.sleepQuietly(50);
			}
		}
	}

	public synchronized void release() {
		stopThreads(0);
		streamMgr.release();
		wavePlayer.setPauseOnStop(true);
		wavePlayer.stopTrack();
		wavePlayer.releaseTrack();
	}

	public void clearQueue() {
		synchronized (dataQueue) {
			dataQueue.clear();
		}
	}

	/**
	 * Clearing running and stopping the manager first lets feed's loops exit. Each thread then
	 * gets five 3-second joins (i from 0 to 4). If it is still alive after the fifth, it is
	 * interrupted and given another 600 ms before the reference is dropped, so the wait is at most
	 * about 15.6 s per thread.
	 */
	public synchronized void stopThreads(long delay) {
		running = false;
		wavePlayer.setPauseOnStop(true);
		streamMgr.stop();
		try {
			if (dataThread != null) {
				for (int i = 0;; i++) {
					dataThread.join(3000);
					if (!dataThread.isAlive()) {
						dataThread = null;
						break;
					}
					if (i > 3) {
						Debug.e("PlayStreamAudio","Fail to wait data thread end.");
						dataThread.interrupt();
						dataThread.join(600);
						dataThread = null;
						break;
					}
				}
			}
			if (playThread != null) {
				for (int i = 0;; i++) {
					playThread.join(3000);
					if (!playThread.isAlive()) {
						playThread = null;
						break;
					}
					if (i > 3) {
						Debug.e("PlayStreamAudio","Fail to wait play thread end.");
						playThread.interrupt();
						playThread.join(600);
						playThread = null;
						break;
					}
				}
			}
			// Optional extra pause after both threads end. An exception here skips the rest of the
			// try, but the buffer clear and track stop below still run.
			if (delay > 0) {
				Thread.sleep(delay);
			}

		} catch (Exception ex) {
		}
		// Chunks not yet written are dropped so a later stream does not start with old audio.
		pendingBuffers.clear();
		wavePlayer.stopTrack();
	}

	@Override
	public int audioCallbackMethod(int what, byte[] dataBuffer, int dataSize) {
		// Chunks are ignored once running is false, so nothing is queued after stopThreads.
		// sampleCount adds dataSize/2 because each 16-bit sample is two bytes, for example 640
		// bytes add 320.
		if (dataSize > 0 && running) {
			sampleCount += (dataSize >> 1);
			synchronized (pendingBuffers) {
				pendingBuffers.addLast(dataBuffer);
			}
			// When a save file is set, the same chunk is also appended to it. A write error is
			// ignored so playback goes on.
			if (saveFile != null) {
				try {
					saveFile.writeChunk(dataBuffer);

				} catch (Exception ex) {
				}
			}
		}
		
		return 0;
	}
}
