/*
 * Checked exception, so callers must catch it or declare it.
 */
package tw.com.velrenia.imap;

/**
 * Checked exception for an update account whose mailbox is not validated yet (the server answers
 * 401); it carries only a message.
 */
@SuppressWarnings("serial")
public class EmailboxValidationException extends Exception {
	
	public EmailboxValidationException(String detailMessage) {
		super(detailMessage);
	}

}
