/*
 * Turns the system's close-system-dialogs broadcast into calls on the SystemKeyListener held by a
 * SystemDialogMonitor, picking the callback from the broadcast's reason extra.
 */
package tw.com.velrenia.nativeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tw.com.velrenia.util.DebugLog;

class CloseDialogReceiver extends BroadcastReceiver {
	
	final SystemDialogMonitor monitor;
	final String reasonKey = "reason";
    final String globalActionsReason = "globalactions";
	final String recentAppsReason = "recentapps";
	final String homeKeyReason = "homekey";
	final String lockReason = "lock";
	
	CloseDialogReceiver(SystemDialogMonitor m) {
		monitor = m;
	}
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction ();

        if (action.equals (Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra (reasonKey);
            // A broadcast without a reason extra is ignored and not logged.
            if (reason != null) {
                DebugLog.info ("PAPAGO!Life", "receive action:" + action + "," + reasonKey + ":" + reason);
                // The listener is read from the monitor on each broadcast, and a reason other than
                // the three matched below triggers no callback.
                if(monitor.listener != null) {
                	// Reasons are matched exactly and case-sensitively.
                	if (reason.equals (homeKeyReason))
                		monitor.listener.onHomeKey ();
                	else if (reason.equals (recentAppsReason))
                		monitor.listener.onRecentApps ();
                	else if (reason.equals (lockReason))
                		monitor.listener.onLock ();
                }
            }
        }
    }
}
