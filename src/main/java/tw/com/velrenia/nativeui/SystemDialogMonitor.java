/*
 * Registers a CloseDialogReceiver on the given context for close-system-dialogs broadcasts, so
 * home key, recent apps and lock events reach a SystemKeyListener. setListener must be called
 * first, since register and unregister do nothing until a receiver exists.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SystemDialogMonitor {

    private IntentFilter filter;
    private Context context;
    private CloseDialogReceiver receiver;
    SystemKeyListener listener;
    
    public SystemDialogMonitor (Context context) {
        this.context = context;
        this.filter = new IntentFilter (Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener (SystemKeyListener listener){
        this.listener = listener;
        // Each call makes a new receiver, so unregister before calling setListener again to detach
        // the one already registered.
        receiver = new CloseDialogReceiver(this);
    }

    public void register(){
        if (receiver != null)
            context.registerReceiver (receiver, filter);
    }

    public void unregister(){
        if (receiver != null)
            context.unregisterReceiver (receiver);
    }
}
