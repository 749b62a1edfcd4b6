package com.ixretix.M11VietMap;

import android.os.Handler;
import android.os.Message;

/**
 * Reschedules foregroundChecker on the resume handler: message 0 after 3000 ms, message 1 after 5000
 * ms; other codes are ignored.
 */
class DelayedCheckHandler extends Handler {
	
	DelayedCheckHandler(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // check again in three seconds
                papago.resumeHandler.postDelayed(papago.foregroundChecker, 3000);
                break;
            case 1:
                // check again in five seconds
                papago.resumeHandler.postDelayed(papago.foregroundChecker, 5000);
                break;
            default:
                break;
        }
    }
}
