package tw.com.velrenia.imap;

/**
 * Checked exception for parse failures that carries only a message.
 */
@SuppressWarnings("serial")
public class ImapParseException extends Exception {
	
	public ImapParseException(String detailMessage) {
		super(detailMessage);
	}

}
