/*
 * Cancel handler for the network-choice dialog. Backing out of it ends the app instead of picking
 * a network.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling this dialog exits the app rather than returning.
 */
class NetworkChoiceCancelListener
  implements DialogInterface.OnCancelListener
{
  final Papago papago;

  NetworkChoiceCancelListener(Papago papago)
  {
    this.papago = papago; }

  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
