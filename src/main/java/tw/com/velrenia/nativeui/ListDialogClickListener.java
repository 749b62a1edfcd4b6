/*
 * Handles a choice in the map browser's list dialog. It shows the chosen label as a toast and runs
 * the matching engine action. It then dismisses any popup window and clears the map lock.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;

class ListDialogClickListener implements DialogInterface.OnClickListener
{
	final MapView mapView;
	/**
	 * Indexed by which, so it needs an entry for every item position the dialog can report.
	 */
	private final String[] labels;

	ListDialogClickListener(final MapView mapView, final String[] labels)
	{
		this.mapView = mapView;
		this.labels = labels;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Toast.makeText(mapView.getApplicationContext(), labels[which], Toast.LENGTH_SHORT).show();
		switch (which)
		{
			// Option 0 navigates and leaves the map for NaviScene. CLEAR_TOP with SINGLE_TOP
			// reuses an existing NaviScene instead of stacking a new one.
			case 0:
				PapagoJNI.Jni_MapBrowserNavi();
				Intent intent = new Intent();
				intent.setClass(mapView, NaviScene.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mapView.startActivity(intent);
				mapView.finish();
				break;
			case 1:
				PapagoJNI.Jni_MapBrowserAddPoi();
				break;
			case 2:
				PapagoJNI.Jni_MapBrowserHeart();
				break;
			// Option 3 loads nearby results and opens the result list with the nearby-POI find
			// type. Like option 0, it closes the map.
			case 3:
				PapagoJNI.GetMapBrowserNearbyResultdata();
				intent = new Intent();
				intent.setClass(mapView, PPGFindResultList.class);
				intent.putExtra("nFindType", FindResultType.FX5Result_nypoi);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mapView.startActivity(intent);
				mapView.finish();
				break;
			default:
				break;
		}
		if (mapView.popupWindow != null)
			mapView.popupWindow.dismiss();
		mapView.isLocked = false;
	}
}
