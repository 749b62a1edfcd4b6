/*
 * Click handler for NaviScene's pan mode. It adds a personal POI in native code, reloads the POI
 * list, and opens PPGMyPOIEdit on the list's last entry with mode 1.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.view.View;

import com.pelnevan.PapagoJNI;

class PanAddPoiClickListener implements View.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	PanAddPoiClickListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(View v) {
		int size;

		// The add runs before GetMyPoidata so that the reloaded MyPOIDataItems already holds the
		// new point.
		PapagoJNI.Jni_NaviMapAddMyPOI();
		PapagoJNI.GetMyPoidata();
		size = PapagoJNI.MyPOIDataItems.size();
		// Takes the last entry after reloading as the newly added point; an empty list makes size
		// - 1 equal -1 and get throws.
		JavaSMyPOIInfo mypoiinfo = (JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(size - 1);
		Intent BI = new Intent();
		BI.setClass(naviScene, PPGMyPOIEdit.class);
		// putExtra with this object compiles only if JavaSMyPOIInfo is Serializable or Parcelable.
		BI.putExtra("mypoiobj", mypoiinfo);
		BI.putExtra("mode", 1);
		// SINGLE_TOP reuses an edit screen already on top of the task instead of stacking a second
		// one.
		BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		naviScene.startActivity(BI);

	}
};
