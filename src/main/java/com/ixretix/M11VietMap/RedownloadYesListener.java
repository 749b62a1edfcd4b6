/*
 * Accept button of the redownload prompt. It sets isLocalized so that the next download request
 * carries redownload = true, then shows dialog 20 and closes this prompt.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Marks the session localized, then shows dialog 20.
 */
class RedownloadYesListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  RedownloadYesListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    // Set first; the download listeners pass isLocalized into the request.
    this.papago.isLocalized = true;
    this.papago.showDialog(20);
    dialog.dismiss();
  }
}
