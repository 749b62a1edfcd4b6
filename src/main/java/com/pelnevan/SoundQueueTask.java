/*
 * Runnable that drains PapagoJNI.audioTrackQueue forever, playing one path at a time. An interrupt
 * while it waits is its only way out.
 */
package com.pelnevan;

/**
 * Player thread for PlaySoundBlock: takes each queued path, plays it, then wakes the caller
 * waiting on that path.
 */
class SoundQueueTask implements Runnable {
	@Override
	public void run() {
		while (true) {
			try {
				String path = (String) PapagoJNI.audioTrackQueue.take();
				PapagoJNI.PlaySound(path);
				// A waiter wakes only if it synchronized on this same String instance, because
				// equal text in a different object is not the same monitor. notify wakes just one
				// such waiter.
				synchronized (path) {
					path.notify();
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
