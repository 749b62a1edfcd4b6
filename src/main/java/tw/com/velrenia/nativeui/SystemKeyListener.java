/*
 * Callbacks that CloseDialogReceiver invokes for the home key, recent apps and lock reasons.
 */
package tw.com.velrenia.nativeui;

public interface SystemKeyListener {

	 public void onRecentApps ();
	 public void onHomeKey ();
	 public void onLock ();
}
