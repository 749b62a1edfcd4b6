/*
 * Cancel handler for the no-space dialog. The back key or a touch outside the dialog still ends
 * the app.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Cancelling exits the app; dismissal happens first.
 */
class NoSpaceCancelListener
  implements DialogInterface.OnCancelListener
{
  final Papago papago;

  NoSpaceCancelListener(Papago papago)
  {
    this.papago = papago; }

  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
