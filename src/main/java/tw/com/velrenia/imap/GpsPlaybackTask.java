/*
 * On each timer run, posts a new message with what set to 9999 to Papago.mainHandler.
 */
package tw.com.velrenia.imap;

import android.os.Message;

import com.ixretix.M11VietMap.Papago;

import java.util.TimerTask;

class GpsPlaybackTask extends TimerTask {

	@Override
	public void run() {
		Message m = new Message();
		m.what = 9999;
		Papago.mainHandler.sendMessage(m);				
	}
	
}
