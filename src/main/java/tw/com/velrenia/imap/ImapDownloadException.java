/*
 * Checked exception for iMap download failures, holding only a message.
 */
package tw.com.velrenia.imap;

public class ImapDownloadException extends Exception {
	
	public ImapDownloadException(String detailMessage) {
		super(detailMessage);
	}

}
