package tw.com.velrenia.imap;

/**
 * Checked exception that keeps only a message; no cause is passed on.
 */
@SuppressWarnings("serial")
public class ImapBaseException extends Exception {
	public ImapBaseException(String detailMessage) {
		super(detailMessage);
	}
}
