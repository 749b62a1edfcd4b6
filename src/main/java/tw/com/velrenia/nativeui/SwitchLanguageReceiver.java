package tw.com.velrenia.nativeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixretix.M11VietMap.Papago;

/** 
 * This class controls receive the event to switch the language  and
 * restart the Home
 */
public class SwitchLanguageReceiver extends BroadcastReceiver {
    @Override
	public void onReceive(Context context, Intent intent) {
		Intent newintent = new Intent(context, Papago.class);
		newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newintent);
    }
 
};
