/*
 * Dialog button handler that resets the static Papago.pendingDialogFlag to 0 and then dismisses
 * the clicked dialog.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

class ResetFlagClickListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  ResetFlagClickListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    Papago.pendingDialogFlag = 0;
    dialog.dismiss();
  }
}
