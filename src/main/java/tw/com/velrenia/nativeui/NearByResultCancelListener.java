package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

/**
 * This is a button click listener, not an OnCancelListener. Any button closes the dialog and the
 * list.
 */
class NearByResultCancelListener implements DialogInterface.OnClickListener {
	final PPGMapNearByResultList nearByList;
	
	NearByResultCancelListener(PPGMapNearByResultList _list) {
		nearByList = _list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		nearByList.finish();
	}
	
}
