/*
 * Checked exception for iMap network failures, holding only a message.
 */
package tw.com.velrenia.imap;

@SuppressWarnings("serial")
public class ImapNetworkException extends Exception {
	
	public ImapNetworkException(String detailMessage) {
		super(detailMessage);
	}

}
