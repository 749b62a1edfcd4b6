package tw.com.velrenia.imap;

/**
 * NULL is good if we are actually available.
 */
public enum NotAvailableCause {
	/**
	 * This is an enum constant and is distinct from a null reference.
	 */
	NULL,
	EMAILBOX_NOT_YET_VALIDATED,
	ALREADY_UP_TO_DATE;
}
