/*
 * Completion result with four fields. toString joins them as name = value pairs.
 */
package tw.com.velrenia.imap;

/**
 * Body of COMPLETE_IND: path carries the current map version.
 */
public class CompleteMessage extends ImapResult {

	public boolean success;
	
	public String path;
	
	public String errorMessage;
	
	public Exception exception;
	
	public CompleteMessage(boolean success, String path, String errorMessage, Exception exception) {
		this.success = success;
		this.path = path;
		this.errorMessage = errorMessage;
		this.exception = exception;
	}

	@Override
	public String toString() {
		// Null fields print as null. For example, a successful result gives "success = true, path
		// = ..., errorMessage = null, exception = null".
		return "success = " + success + ", path = " + path + ", errorMessage = " + errorMessage + ", exception = " + exception;
	}

}
