/*
 * Checked exception for invalid iMap states, holding only a message.
 */
package tw.com.velrenia.imap;

@SuppressWarnings("serial")
public class ImapStateException extends Exception {
	
	public ImapStateException(String detailMessage) {
		super(detailMessage);
	}

}
