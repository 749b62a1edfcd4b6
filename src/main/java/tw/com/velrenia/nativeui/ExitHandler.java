/*
 * Handler that shuts the application down on message 0. It finishes every activity in Papago's
 * activity stack, then the JNI bridge's activity, releases the native input state and the shared
 * bitmap references, and kills the process.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;
import com.ixretix.M11VietMap.Papago;

import java.util.List;

class ExitHandler extends Handler {
	
	final MainMenu menu;
	
	ExitHandler(MainMenu a) {
		super();
		menu = a;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The stack is walked before clear(), so each tracked activity gets finish()
                // first.
                for (Activity act:(List<Activity>) Papago.activityStack) 
                	act.finish();
                Papago.activityStack.clear();
                PapagoJNI.mActivity.finish();
                PapagoJNI.Jni_UnInitQPinIme();
                if (PapagoJNI.ShareBitmapView != null){
                	PapagoJNI.ShareBitmapView = null;
                }
                if(PapagoJNI.bmp_buffer != null){
                	PapagoJNI.bmp_buffer = null;
                }              
                // Killing the process ends the app at once, so all exit work must come before this
                // line.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;

            default:
                break;
        }
    }
}
