/*
 * Checked exception, so callers must catch it or declare it.
 */
package tw.com.velrenia.imap;

/**
 * Checked exception that keeps only a message; no cause is passed on.
 */
@SuppressWarnings("serial")
public class WorkspaceException extends Exception {
	public WorkspaceException(String detailMessage) {
		super(detailMessage);
	}
}
