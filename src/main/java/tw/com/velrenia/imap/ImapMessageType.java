/*
 * Lists the iMap message types, in the order that gives each one its ordinal.
 */
package tw.com.velrenia.imap;

public enum ImapMessageType {
	INVALID,
	HELLO_REQ,
	WORLD_CNF,
	INIT_REQ,
	INIT_CNF,
	BEGIN_INITIAL_DOWNLOAD_REQ,
	WIFI_CONN_IND,
	WIFI_DISCONN_IND,
	MOBILE_CONN_IND,
	MOBILE_DISCONN_IND,
	ABORT_REQ,
	ABORT_CNF,
	ITEM_DOWNLOADED_IND,
	PROCEEDING_IND,
	PENDING_IND,
	COMPLETE_IND,
	PAUSE_REQ,
	RESUME_REQ,
	PROGRESS_IND,
	TRIGGER_IMAP_UPDATE_IND,
	CHECK_UPDATE_REQ,
	CHECK_UPDATE_RSP,
	UPGRADE_REQ,
	UPGRADE_RSP,
	IMAP_PREFERENCE_ACTIVITY_USER_RESUME;
	
	/**
	 * Scans values() in a loop. For example, 0 returns "INVALID", and any value outside the range,
	 * such as -1 or 25, returns null instead of throwing.
	 */
	public static String nameForOrdinal(int ordinal) {
		for (ImapMessageType e : ImapMessageType.values()) {
			if (e.ordinal() == ordinal) {
				return e.name();
			}
		}
		return null;
	}
	
}
