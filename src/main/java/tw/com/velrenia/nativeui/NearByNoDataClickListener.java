/*
 * Dialog button handler that dismisses the dialog and then finishes the PPGMapNearByResultList
 * activity.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

/**
 * Any button of the no-data alert closes the dialog and the list.
 */
class NearByNoDataClickListener implements DialogInterface.OnClickListener {
	final PPGMapNearByResultList nearByList;
	
	NearByNoDataClickListener(PPGMapNearByResultList _list) {
		nearByList = _list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is never read, so every button closes both the dialog and the list.
		dialog.dismiss();
		nearByList.finish();
	}
	
}
