/*
 * Builds the labels for the engineering menu from the static item list, adding live status to some
 * entries. Entries 0, 1, 7 and 8 get " [V]" when their flag is on and " [X]" when it is off. Entry
 * 2 gets the current map version in brackets. Other entries are shown as listed.
 */
package tw.com.velrenia.imap;

import com.ixretix.M11VietMap.Papago;

import tw.com.velrenia.util.DebugLog;

public class EngineeringMenuItems {
	
	/**
	 * The array index of each label is the "which" value that EngineeringModeDialog.onClick
	 * switches on, so reordering entries changes what each click does.
	 */
	public final static String[] menuItems = {
		"0. [Logging]",
		"1. [iMap] Dev. mode (toggle)",
		"2. [iMap] Version number",
		"3. [GPS] Disable recording",
		"4. [GPS] Enable recording",
		"5. [GPS] Disable playback",
		"6. [GPS] Enable playback",
		"7. [Info] Profile Info",
		"8. [Sys] SkipReg mode",
		"9. [Sys] getExternalStorageDirectory()",
	};
	
	public static String[] buildMenuLabels() {
		
		// Each label is built in a fresh array, so repeated calls never append flags twice to the
		// shared static strings.
		String[] renderedItems = new String[menuItems.length];
		
		for (int i = 0; i < renderedItems.length; i++) {
			renderedItems[i] = menuItems[i];
			if (i == 0) {
				if (DebugLog.enabled) {
					renderedItems[i] += " [V]";
				} else {
					renderedItems[i] += " [X]";
				}
			} else if (i == 1) {
				// isImapDevMode reads preferences through EngineeringModeDialog's static context,
				// so a dialog must have been constructed before labels are built.
				if (EngineeringModeDialog.isImapDevMode()) {
					renderedItems[i] += " [V]";
				} else {
					renderedItems[i] += " [X]";
				}
			} else if (i == 2) {
				renderedItems[i] += " - [" + Papago.getMapVersion() + "]";
			} else if (i == 7) {
				if (EngineeringModeDialog.getProfileInfoMode()) {
					renderedItems[i] += " [V]";
				} else {
					renderedItems[i] += " [X]";
				}
			} else if (i == 8) {
				if (EngineeringModeDialog.getSkipRegisterMode()) {
					renderedItems[i] += " [V]";
				} else {
					renderedItems[i] += " [X]";
				}
			}
		}
		
		return renderedItems;
		
	}

}
