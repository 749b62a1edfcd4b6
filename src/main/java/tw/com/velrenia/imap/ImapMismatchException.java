package tw.com.velrenia.imap;

/**
 * Holds the expected and actual values as longs; only expected has a getter.
 */
@SuppressWarnings("serial")
public class ImapMismatchException extends Exception {
	
	private final long expected, actual;
	
	public ImapMismatchException(String detailMessage, long expected, long actual) {
		super(detailMessage);
		this.expected = expected;
		this.actual = actual;
	}

	public long getExpected() {
		return expected;
	}

}
