/*
 * Maps a tapped row of the CCTV list to its CctvInfo and asks the list to open the camera dialog
 * for it.
 */
package tw.com.velrenia.nativeui;

import android.view.View;
import android.widget.AdapterView;

class CctvItemClickListener implements AdapterView.OnItemClickListener {
	final PPGCCTVList cctvList;
	
	CctvItemClickListener(PPGCCTVList cctvList){
		this.cctvList = cctvList;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes entries directly, so the adapter rows must stay in the order of
		// cctvList.entries.
		CctvInfo cameraInfo = (CctvInfo) cctvList.entries.get(position);
		cctvList.showCameraDialog(cameraInfo);
	}
}
