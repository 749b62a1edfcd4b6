/*
 * Dialog button handler that starts the initial map download over Wi-Fi or mobile data. It
 * migrates navigation data and registers Papago's Wi-Fi and connectivity receivers. It then posts
 * the download request, marks the update state as initial downloading and swaps this dialog for
 * dialog 25.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;
import android.content.IntentFilter;

import tw.com.velrenia.imap.DownloadRequest;
import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.imap.ImapUpdateType;
import tw.com.velrenia.imap.NetworkType;

class WifiMobileDownloadClickListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  WifiMobileDownloadClickListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    this.papago.migrateSamsungNaviData();

    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.wifi.STATE_CHANGE");
    // Wi-Fi state changes go to wifiStateReceiver and connectivity changes to networkStateReceiver; both
    // are registered before the request.
    this.papago.registerReceiver(this.papago.wifiStateReceiver, filter);

    IntentFilter statusFilter = new IntentFilter();
    statusFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    this.papago.registerReceiver(this.papago.networkStateReceiver, statusFilter);

    // A static flag set once both receivers are registered.
    Papago.receiversRegistered = true;

    // Unlike the Wi-Fi-only handler, the request names WIFI_AND_MOBILE, and the network receivers
    // are registered before it is posted.
    DownloadRequest request = new DownloadRequest(this.papago.isLocalized, NetworkType.WIFI_AND_MOBILE, ImapUpdateType.IMAP_DOWNLOAD);

    Papago.serviceClient.postSignalWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(), request);

    Papago.mapUpdateState.setState(ImapUpdateState.IMAP_INITIALDOWNLOADING);

    dialog.dismiss();
    this.papago.showDialog(25);
  }
}
