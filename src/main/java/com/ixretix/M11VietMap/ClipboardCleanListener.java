/*
 * Handler for the clipboard-clearing choice. It empties the clipboard, closes the dialog and opens
 * MainMenu, all through the Papago activity this listener was built with.
 */
package com.ixretix.M11VietMap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;

import tw.com.velrenia.nativeui.MainMenu;

class ClipboardCleanListener implements DialogInterface.OnClickListener  {
	final Papago papago;

	ClipboardCleanListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The system service is cast to the text-only android.text.ClipboardManager, which the
		// clipboard service object extends on every platform level.
		ClipboardManager clipboard = (ClipboardManager) papago.getSystemService(Context.CLIPBOARD_SERVICE);
		// Clears the clipboard with empty text through the older text ClipboardManager.
		clipboard.setText("");
        dialog.dismiss();

        // After clearing and dismissing, MainMenu is opened as a new activity.
        Intent intent = new Intent();
		// An explicit class target is used, so the intent goes straight to MainMenu with no intent
		// resolution.
		intent.setClass(papago, MainMenu.class);
		papago.startActivity(intent);
	}
}
