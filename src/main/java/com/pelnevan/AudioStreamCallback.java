package com.pelnevan;

import com.prilaren.engine.Debug;
import com.prilaren.engine.PlayStreamMgr;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioStreamCallback implements PlayStreamMgr.AudioCallback {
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

	/**
	 * Threads stop before the manager and track are released, so no worker touches them after
	 * release.
	 */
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
	 * Each worker gets five 3 s joins, then an interrupt and a final 600 ms join. An exception
	 * while waiting skips the rest, but the queue is still cleared and the track stopped.
	 */
	public synchronized void stopThreads(long delay) {
		// Cleared first, so audioCallbackMethod stops queueing buffers while the threads wind
		// down.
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
			if (delay > 0) {
				Thread.sleep(delay);
			}

		} catch (Exception ex) {
		}
		pendingBuffers.clear();
		wavePlayer.stopTrack();
	}

	@Override
	public int audioCallbackMethod(int what, byte[] dataBuffer, int dataSize) {
		if (dataSize > 0 && running) {
			// Counts 16-bit samples: 3200 bytes adds 1600. The whole dataBuffer is queued and
			// saved, not only dataSize bytes.
			sampleCount += (dataSize >> 1);
			synchronized (pendingBuffers) {
				pendingBuffers.addLast(dataBuffer);
			}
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
