/*
 * Lists the iMap stages: download or extract, for initial download or update.
 */
package tw.com.velrenia.imap;

public enum ImapStage {
	INVALID,
	INITIALDOWNLOAD_DOWNLOADING,
	INITIALDOWNLOAD_EXTRACTING,
	UPDATE_DOWNLOADING,
	UPDATE_EXTRACTING;
}
