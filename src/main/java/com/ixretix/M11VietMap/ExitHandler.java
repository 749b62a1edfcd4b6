/*
 * Handler that, on any message, sleeps 500 ms on the handler's thread, then finishes the Papago
 * activity and calls Papago.exitApp().
 */
package com.ixretix.M11VietMap;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {
	
	ExitHandler(Papago p) {
		papago = p;
	}
	
	final Papago papago;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        papago.finish();
        Papago.exitApp();
	}
}
