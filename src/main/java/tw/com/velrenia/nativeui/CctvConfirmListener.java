/*
 * Button handler for a dialog over the CCTV list: it stops the shared mjpegView stream first, then
 * dismisses the dialog.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class CctvConfirmListener implements DialogInterface.OnClickListener {
	final PPGCCTVList cctvList;
	
	CctvConfirmListener(PPGCCTVList cctvList){
		this.cctvList = cctvList;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		cctvList.mjpegView.stopStreaming();
		dialog.dismiss();
	}
}
