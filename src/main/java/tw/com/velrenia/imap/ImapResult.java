package tw.com.velrenia.imap;

/**
 * Base class for requested iMap result data.
 */
public abstract class ImapResult {
	
	/**
	 * Has no members. The subclasses here expose their data as public fields.
	 */
	public ImapResult() {
		
	}

}
