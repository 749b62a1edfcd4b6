/*
 * Dialog button handler that starts the initial map download over Wi-Fi only. It migrates
 * navigation data, posts a BEGIN_INITIAL_DOWNLOAD_REQ with the localization setting, marks the
 * update state as initial downloading, and then replaces this dialog with dialog 25.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import tw.com.velrenia.imap.DownloadRequest;
import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.imap.ImapUpdateType;
import tw.com.velrenia.imap.NetworkType;

class WifiDownloadClickListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  WifiDownloadClickListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    this.papago.migrateSamsungNaviData();

    DownloadRequest request = new DownloadRequest(this.papago.isLocalized, NetworkType.WIFI, ImapUpdateType.IMAP_DOWNLOAD);

    Papago.serviceClient.postSignalWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(), request);

    // The state is set after posting, so it reflects a request already sent.
    Papago.mapUpdateState.setState(ImapUpdateState.IMAP_INITIALDOWNLOADING);

    dialog.dismiss();
    this.papago.showDialog(25);
  }
}
