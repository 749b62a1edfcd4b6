package tw.com.velrenia.imap;

/**
 * Kind of update to perform.
 */
public enum UpdateKind {
	/**
	 * The empty value here is NONE, while ImapUpdateType uses NULL.
	 */
	NONE,
	INITIALDOWNLOAD,
	UPDATE_UPGRADE,
	UPDATE;
}
