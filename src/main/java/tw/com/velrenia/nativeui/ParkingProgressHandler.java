/*
 * Passes progress messages on to the parking screen: the progress dialog takes the bundle's total,
 * and dialog 0 closes once total reaches 100 or more.
 */
package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

class ParkingProgressHandler extends Handler {
    final PPGParkingInfoArea owner;

    ParkingProgressHandler(PPGParkingInfoArea dialog) {
        this.owner = dialog;
    }

    public void handleMessage(Message msg) {
        // A message without total reads as 0.
        int total = msg.getData().getInt("total");
        owner.progressDialog.setProgress(total);
        if (total >= 100) {
            owner.dismissDialog(0);
        }
    }
}
