/*
 * Responds to any button of its dialog. It sets the held POI as the start point, opens NaviScene,
 * closes the dialog and finishes the map.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelnevan.PapagoJNI;

class MyPoiNaviDialogListener implements DialogInterface.OnClickListener
{
	final MapView mapView;
	private final JavaSMyPOIInfo info;

	MyPoiNaviDialogListener(final MapView mapView, final JavaSMyPOIInfo info)
	{
		this.mapView = mapView;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		PapagoJNI.Jni_SetMyPoiStartPoint(info);
		Intent intent = new Intent();
		intent.setClass(mapView, NaviScene.class);
		// setFlags replaces all flags, so it must come before addFlags. In the other order
		// SINGLE_TOP would be lost.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mapView.startActivity(intent);
		dialog.dismiss();
		mapView.finish();
	}
}
