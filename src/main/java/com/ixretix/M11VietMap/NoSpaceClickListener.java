/*
 * Button handler for the no-space dialog. Every button index exits, because which is never
 * examined.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Exit choice: exitApp runs before the dialog is dismissed.
 */
class NoSpaceClickListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  NoSpaceClickListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    Papago.exitApp();
    dialog.dismiss();
  }
}
