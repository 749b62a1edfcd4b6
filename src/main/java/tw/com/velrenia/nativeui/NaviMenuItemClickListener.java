package tw.com.velrenia.nativeui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import tw.com.velrenia.model.GeoUri;
import tw.com.velrenia.model.PlaceInfo;

/**
 * Item click listener to handle clicks in menu item of pop-up menu.
 */
class NaviMenuItemClickListener implements DialogInterface.OnClickListener {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	/**
	 * The menu items to be displayed.
	 */
	private final LabeledIcon[] menuItems;
	
	/**
	 * The menu item keys to be displayed.
	 */
	private final String[] menuKeys;
	
	/**
	 * The place of interest.
	 */
	private final PlaceInfo poi;
	
	/**
	 * Resources to ge string resources.
	 */
	private final Resources resources;
	
	NaviMenuItemClickListener(final NaviScene naviScene, final LabeledIcon[] menuItems, final String[] menuKeys, final PlaceInfo poi, final Resources resources) {
		this.naviScene = naviScene;
		this.menuItems = menuItems;
		this.menuKeys = menuKeys;
		this.poi = poi;
		this.resources = resources;
	}
	
	/**
	 * Dispatch compares the clicked text case-insensitively with menuKeys, not by index, so
	 * menuKeys needs ten entries. Pairs 2/3, 4/5 and 6/7 run the same action.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent BI;
		// which indexes menuItems, so this array must be in the same order as the dialog rows.
		final String selectedKey = menuItems[which].label;
		
		if (selectedKey.equalsIgnoreCase(menuKeys[0])) {
			// End navigation
			PapagoJNI.Jni_RoutingNaviEnd();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[1])) {
			// GPS info
			BI = new Intent();
			BI.setClass(naviScene, PPGGPSStatusView.class);
			BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			naviScene.startActivity(BI);
		} else if (selectedKey.equalsIgnoreCase(menuKeys[2])) {
			// Mute toggle
			PapagoJNI.Jni_NaviMapOptMute();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[3])) {
			// Mute toggle
			PapagoJNI.Jni_NaviMapOptMute();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[4])) {
			// Car Mode: 2D/3D
			naviScene.toggleCarMode();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[5])) {
			// Car Mode: 2D/3D
			naviScene.toggleCarMode();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[6])) {
			// Head Up Toggle
			PapagoJNI.Jni_NaviMap2DNorthMap();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[7])) {
			// Head Up Toggle
			PapagoJNI.Jni_NaviMap2DNorthMap();
		} else if (selectedKey.equalsIgnoreCase(menuKeys[8])) {
			// Route options
			BI = new Intent();
			BI.setClass(naviScene, PPGRouteResultList.class);
			BI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			naviScene.startActivity(BI);
		} else if (selectedKey.equalsIgnoreCase(menuKeys[9])) {
			// SMS
			final GeoUri sms = GeoUri.fromPlace(this.poi);
			// Message is the label, " : ", the geo URI text, then the prompt string in
			// parentheses.
			final String smsTo = sms.getLabel() + " : " + sms.toString() + " (" + this.resources.getString(R.string.iPoiP2pSmsPrompt)
					+ ")";
			// Plain-text send goes through a chooser titled SMS, so any app that accepts text can
			// take it.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, smsTo);
			naviScene.startActivity(Intent.createChooser(i, "SMS"));
		}
		// Runs for every click, including text matching no key.
		dialog.dismiss();
		naviScene.removeDialog(101);
		naviScene.quickMenuShown = false;
	}
	
};
