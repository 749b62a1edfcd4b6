package com.ixretix.M11VietMap;

/**
 * Runnable whose run does nothing; it holds the activity but never uses it.
 */
class NoOpRunnable implements Runnable {
	
	NoOpRunnable(Papago p) {
		papago = p;
	}
	
	final Papago papago;

	@Override
	public void run() {
		// intended to be empty, do nothing
	}

}
