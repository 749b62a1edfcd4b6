/*
 * Lists the error causes that an ErrorResult can carry.
 */
package tw.com.velrenia.imap;

public enum ErrorCause {
	INSUFFICIENT_SPACE,
	MEDIA_NOT_AVAILABLE,
	INTERNET_NEEDED;
}
