/*
 * Confirm handler that starts the first map download over Wi-Fi. It migrates old navigation data,
 * registers Wi-Fi and connectivity receivers, records the registration in a static flag and posts
 * BEGIN_INITIAL_DOWNLOAD_REQ with a DownloadRequest body. It then moves the update model to
 * IMAP_INITIALDOWNLOADING and swaps to dialog 25.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import tw.com.velrenia.imap.DownloadRequest;
import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.imap.ImapUpdateType;
import tw.com.velrenia.imap.NetworkType;

/*
 * Starts the initial map download over Wi-Fi when the dialog is confirmed.
 */
class WifiOnlyDownloadClickListener implements DialogInterface.OnClickListener {
	final Papago papago;

	WifiOnlyDownloadClickListener(final Papago papago) {
		this.papago = papago;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// migrateSamsungNaviData runs before the receivers are registered and the request is sent.
		papago.migrateSamsungNaviData();

		IntentFilter wifiStateChangeFilter = new IntentFilter();
		wifiStateChangeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Wi-Fi state changes go to wifiStateReceiver; connectivity changes go to networkStateReceiver.
		papago.registerReceiver(papago.wifiStateReceiver, wifiStateChangeFilter);

		IntentFilter networkStateChangeFilter = new IntentFilter();
		networkStateChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		papago.registerReceiver(papago.networkStateReceiver, networkStateChangeFilter);

		// The static flag records that both receivers are now registered on this activity.
		Papago.receiversRegistered = true;

		// redownload takes papago.isLocalized, which RedownloadYesListener sets to true, so a
		// confirmed redownload asks the service to ignore the recorded version. The network type
		// is fixed to Wi-Fi.
		DownloadRequest req = new DownloadRequest(papago.isLocalized, NetworkType.WIFI, ImapUpdateType.IMAP_DOWNLOAD);
		Papago.serviceClient.postSignalWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(), req);

		// PROCEEDING, PENDING and PROGRESS indications are shown only while this state holds.
		Papago.mapUpdateState.setState(ImapUpdateState.IMAP_INITIALDOWNLOADING);

		dialogInterface.dismiss();
		// Dialog 25 replaces the confirm dialog.
		papago.showDialog(25);
	}
}
