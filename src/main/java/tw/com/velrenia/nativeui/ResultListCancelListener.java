/*
 * Dismisses the dialog and finishes the find result list activity when the dialog is cancelled.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class ResultListCancelListener implements DialogInterface.OnCancelListener {
    final PPGFindResultList resultList;
    ResultListCancelListener(PPGFindResultList list) {
    	resultList = list;
    }
    
    @Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		resultList.finish();
	}
}
