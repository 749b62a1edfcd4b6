/*
 * Closes the dialog and finishes the clipboard result activity whichever button was pressed, since
 * which is ignored.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class ClipboardDialogClickListener implements DialogInterface.OnClickListener {
	final PPGFindResultClipboard clipboard;
	ClipboardDialogClickListener(PPGFindResultClipboard _clipboard) { clipboard = _clipboard; }
	
    @Override
    public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
		clipboard.finish();
	}
}
