/*
 * Holds the answer to a data-update availability request: whether an update is available and, if
 * not, why; toString joins both values for logging.
 */
package tw.com.velrenia.imap;

/**
 * Result holder for data update availability requests.
 */

public class AvailabilityResult extends ImapResult {
	
	public boolean isAvailable;
	
	public NotAvailableCause notAvailableCause;
	
	public AvailabilityResult(boolean isAvailable, NotAvailableCause notAvailableCause) {
		this.isAvailable = isAvailable;
		this.notAvailableCause = notAvailableCause;
	}
	
	@Override
	public String toString() {
		return "isAvailable = " + isAvailable + ", notAvailableCause = " + notAvailableCause;
	}

}
