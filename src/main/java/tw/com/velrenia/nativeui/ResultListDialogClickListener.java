/*
 * Closes the dialog and finishes the find result list activity whichever button was pressed, since
 * which is ignored.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class ResultListDialogClickListener implements DialogInterface.OnClickListener {
    final PPGFindResultList resultList;
    ResultListDialogClickListener(PPGFindResultList list) {
    	resultList = list;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		resultList.finish();		
	}
	
}
