/*
 * Handler that plays a sound file through native code. Message 0 carries the file path in obj, any
 * exception from the native call is printed and dropped, and other message codes are ignored.
 */
package com.ixretix.M11VietMap;

import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import java.io.FileNotFoundException;

class SoundPlayHandler extends Handler {
    SoundPlayHandler(Papago p) {
    	papago = p;
    }
    
    final Papago papago;
    
	@Override
	public void handleMessage(Message t_msg) {
        switch (t_msg.what) {
            case 0:
                String filepath = (String) t_msg.obj;
                try {
                    PapagoJNI.PlaySound(filepath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
	}
}
