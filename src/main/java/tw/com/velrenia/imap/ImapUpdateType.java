/*
 * Lists the iMap update types, with NULL meaning no type.
 */
package tw.com.velrenia.imap;

public enum ImapUpdateType {
	NULL,
	IMAP_UPDATE,
	IMAP_DOWNLOAD;
}
