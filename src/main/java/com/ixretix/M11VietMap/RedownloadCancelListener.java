/*
 * Cancel handler for the redownload prompt. Backing out counts as declining and ends the app.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling dismisses and exits the app, same as the exit button.
 */
class RedownloadCancelListener
  implements DialogInterface.OnCancelListener
{
  final Papago papago;

  RedownloadCancelListener(Papago papago)
  {
    this.papago = papago; }

  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
