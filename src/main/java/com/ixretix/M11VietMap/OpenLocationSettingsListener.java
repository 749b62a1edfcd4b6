/*
 * Button that sends the user to the location settings. It also zeroes the shared static
 * Papago.pendingDialogFlag, so later checks of that flag see nothing pending.
 */
package com.ixretix.M11VietMap;

import android.content.DialogInterface;

/**
 * Opens location settings and clears the pending-dialog flag.
 */
class OpenLocationSettingsListener
  implements DialogInterface.OnClickListener
{
  final Papago papago;

  OpenLocationSettingsListener(Papago papago)
  {
    this.papago = papago; }

  public void onClick(DialogInterface dialog, int which) {
    // Settings are opened before the flag is cleared and the dialog is closed.
    this.papago.openLocationSettings();
    // Reset so the pending dialog is no longer marked.
    Papago.pendingDialogFlag = 0;
    dialog.dismiss();
  }
}
