/*
 * Handles an SMS broadcast by turning each PDU in the intent extras into a message, then shows one
 * short toast listing every sender and body.
 */
package com.pelnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String str = "";
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i=0; i<msgs.length; i++){
                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
                // Each message adds a line of the form SMS from sender :body, so a multi-part
                // broadcast shows all its parts in the single toast.
                str += "SMS from " + msgs[i].getOriginatingAddress();                     
                str += " :";
                str += msgs[i].getMessageBody().toString();
                str += "\n"; 
            }
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }
}
