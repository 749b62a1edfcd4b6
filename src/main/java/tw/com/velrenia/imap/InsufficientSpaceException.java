/*
 * Checked exception for a shortfall of storage. It carries the expected and actual amounts
 * alongside the message.
 */
package tw.com.velrenia.imap;

/**
 * Holds the expected and actual values as longs; only expected has a getter.
 */
@SuppressWarnings("serial")
public class InsufficientSpaceException extends Exception {
	
	private final long expected, actual;
	
	public InsufficientSpaceException(String detailMessage, long expected, long actual) {
		super(detailMessage);
		this.expected = expected;
		this.actual = actual;
	}

	/**
	 * Returns the required amount exactly as it was passed to the constructor.
	 */
	public long getExpected() {
		return expected;
	}

}
