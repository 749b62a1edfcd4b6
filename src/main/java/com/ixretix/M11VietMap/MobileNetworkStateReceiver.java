/*
 * Turns connectivity broadcasts that carry a ConnectivityManager NetworkInfo extra into
 * MOBILE_CONN_IND or MOBILE_DISCONN_IND signals posted to the shared Papago.serviceClient.
 */
package com.ixretix.M11VietMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.util.DebugLog;

class MobileNetworkStateReceiver extends BroadcastReceiver {
	final Papago papago;

	MobileNetworkStateReceiver(final Papago papago) {
		super();
		this.papago = papago;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);
		
		// A broadcast without the extra is ignored; each one with it posts exactly one signal,
		// even when the connected state has not changed.
		if (networkInfo != null) {
			DebugLog.verbose("mMobileNetworkBroadcastReceiver", "connected = " + networkInfo.isConnected());
			if (networkInfo.isConnected()) {
				Papago.serviceClient.postSignal(ImapMessageType.MOBILE_CONN_IND.ordinal());
			} else {
				Papago.serviceClient.postSignal(ImapMessageType.MOBILE_DISCONN_IND.ordinal());
			}
		}
	}
}
