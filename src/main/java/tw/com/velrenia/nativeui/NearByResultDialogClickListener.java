/*
 * Closes the dialog and finishes the nearby result list activity whichever button was pressed,
 * since which is ignored.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class NearByResultDialogClickListener implements DialogInterface.OnClickListener {
	final PPGMapNearByResultList nearByList;
	
	NearByResultDialogClickListener(PPGMapNearByResultList _list) {
		nearByList = _list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		nearByList.finish();
	}
}
