/*
 * Handles a pick in the quick find dialog by its position. Picks 0 and 1 route to home or office
 * when that place is defined, and otherwise open the My POI list. Picks 2 and 3 open the address
 * or POI search, 4 opens My POI, and 5 loads and lists nearby results. Every pick, including
 * unknown positions, then closes the dialog, discards managed dialog 104 and clears
 * quickFindShown.
 */
package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

/**
 * Click listener for the items of the quick find dialog.
 */
class NaviPopupChoiceListener implements DialogInterface.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	NaviPopupChoiceListener(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent BI;

		switch (which) {
		case 0: 
			// Only a return of 1 counts as home being set; any other value takes the else branch.
			if (PapagoJNI.Jni_IsHome() == 1) {
				// A running simulation is stopped before the home route is set and navigation
				// starts.
				if (PapagoJNI.Jni_IsSimulation()) {
					PapagoJNI.Jni_StopSimulation();
				}
				PapagoJNI.Jni_GoHome();
				PapagoJNI.Jni_StartNavigation();
			} else {
				// Home is not defined in My POI
				Toast.makeText(naviScene.getBaseContext()
						, naviScene.getResources()
								.getString(R.string.ids_native_alert_msg5)
						, Toast.LENGTH_LONG).show();

				PapagoJNI.GetMyPoidata();
				BI = new Intent();

				BI.setClass(naviScene, PPGMyPOIList.class);
				BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Status 1 marks the home case; the office branch passes 2, so the list can tell
				// them apart.
				BI.putExtra("Status", 1);
				naviScene.startActivity(BI);
			}
			break;
		case 1: 
			// Mirrors the home branch, but uses the office checks and the office message.
			if (PapagoJNI.Jni_IsOffice() == 1) {
				if (PapagoJNI.Jni_IsSimulation()) {
					PapagoJNI.Jni_StopSimulation();
				}
				PapagoJNI.Jni_GoOffice();
				PapagoJNI.Jni_StartNavigation();
			} else {
				// Office is not defined in My POI
				Toast.makeText(naviScene.getBaseContext()
						, naviScene.getResources()
								.getString(R.string.ids_native_alert_msg4)
						, Toast.LENGTH_LONG).show();

				PapagoJNI.GetMyPoidata();
				BI = new Intent();

				BI.setClass(naviScene, PPGMyPOIList.class);
				BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				BI.putExtra("Status", 2);
				naviScene.startActivity(BI);

			}
			break;
		case 2: // Looking for an address
			BI = new Intent();
			BI.setClass(naviScene, PPGFindPage2_SEA_VN_Road.class);
			// nType 0 here and 1 in the POI branch tell the search pages which mode to use.
			BI.putExtra("nType", 0);
			BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			naviScene.startActivity(BI);
			break;
		case 3:
			BI = new Intent();
			BI.setClass(naviScene, PPGFindPage2_SEA_VN_POI.class);
			BI.putExtra("nType", 1);
			BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			naviScene.startActivity(BI);

			break;
		case 4: // My POI
			PapagoJNI.GetMyPoidata();
			BI = new Intent();

			BI.setClass(naviScene, PPGMyPOIList.class);
			// setFlags replaces the flags instead of adding to them, but on a fresh Intent both
			// leave only single-top set.
			BI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			naviScene.startActivity(BI);
			break;
		case 5: // Nearest POI
			// The same nearby type constant goes to the native query and to the list's nFindType
			// extra.
			PapagoJNI.GetFindNearbyResultdata(FindResultType.FX5Result_nearby);
			BI = new Intent();
			BI.setClass(naviScene, PPGFindResultList.class);
			BI.putExtra("nFindType", FindResultType.FX5Result_nearby);
			BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			naviScene.startActivity(BI);
			break;
		default:
				break;

		}
		// Reached for every which value, including the ignored ones.
		dialog.dismiss();
		naviScene.removeDialog(104);
		naviScene.quickFindShown = false;
	}
};
