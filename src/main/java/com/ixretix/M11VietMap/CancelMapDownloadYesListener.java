/*
 * Yes button of the cancel-download prompt. It closes the prompt and sends ABORT_REQ through the
 * static service client shared by all Papago instances. The button index is never examined.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

import tw.com.velrenia.imap.ImapMessageType;

/**
 * Confirms cancelling the map download: asks the iMap service to abort; its ABORT_CNF ends the app.
 */
class CancelMapDownloadYesListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  CancelMapDownloadYesListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // The abort goes out as a bare message ordinal with no body.
    Papago.serviceClient.postSignal(ImapMessageType.ABORT_REQ.ordinal());
  }
}
