/*
 * Turns Wi-Fi broadcasts that carry a WifiManager NetworkInfo extra into WIFI_CONN_IND or
 * WIFI_DISCONN_IND signals posted to the shared Papago.serviceClient.
 */
package com.ixretix.M11VietMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.util.DebugLog;

class WifiStateReceiver extends BroadcastReceiver {
	final Papago papago;

	WifiStateReceiver(final Papago papago) {
		super();
		this.papago = papago;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);

		// Broadcasts without the extra are ignored; each one with it posts exactly one signal,
		// whether or not the state changed.
		if (networkInfo != null) {
			DebugLog.verbose("mWifiBroadcastReceiver", "connected = " + networkInfo.isConnected());
			if (networkInfo.isConnected()) {
				Papago.serviceClient.postSignal(ImapMessageType.WIFI_CONN_IND.ordinal());
			} else {
				Papago.serviceClient.postSignal(ImapMessageType.WIFI_DISCONN_IND.ordinal());
			}
		}
	}
}
