/*
 * Closes the dialog and finishes the cross-road result activity whichever button was pressed,
 * since which is ignored.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class CrossRoadDialogClickListener implements DialogInterface.OnClickListener {
	final PPGFindResultCrossRoad crossRoadPage;
	CrossRoadDialogClickListener(PPGFindResultCrossRoad _page) {
		crossRoadPage = _page;
	}
	
	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
		crossRoadPage.finish();
	}
}
