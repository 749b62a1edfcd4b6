/*
 * Runnable that gives its thread straight to the callback's feed method; the thread ends when feed
 * returns.
 */
package com.pelnevan;

/**
 * Data thread of AudioStreamCallback: runs its feed loop until the callback stops running.
 */
class StreamFeedTask implements Runnable {
	final AudioStreamCallback callback;

	StreamFeedTask(AudioStreamCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.feed();
	}
}
