/*
 * Decline button of the redownload prompt. The which argument is never examined, so the app always
 * ends.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Choosing this button dismisses and exits the app.
 */
class RedownloadNoListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  RedownloadNoListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    Papago.exitApp();
  }
}
