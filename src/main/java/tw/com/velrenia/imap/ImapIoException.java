/*
 * Checked exception for iMap I/O failures, holding only a message.
 */
package tw.com.velrenia.imap;

@SuppressWarnings("serial")
public class ImapIoException extends Exception {
	
	public ImapIoException(String detailMessage) {
		super(detailMessage);
	}

}
