/*
 * Handles cancellation of a dialog over the CCTV list by dismissing it and stopping the list's
 * shared mjpegView stream.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;

class CctvCancelListener implements DialogInterface.OnCancelListener {
		final PPGCCTVList cctvList;
		
		CctvCancelListener(PPGCCTVList cctvList){
			this.cctvList = cctvList;
		}
		
		@Override
		public void onCancel(DialogInterface dialog){
			dialog.dismiss();
			cctvList.mjpegView.stopStreaming();
		}
	};
