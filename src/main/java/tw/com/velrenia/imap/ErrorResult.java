/*
 * Pairs an ErrorCause with its exception; toString prints both for logging.
 */
package tw.com.velrenia.imap;

public class ErrorResult extends ImapResult {

	public ErrorCause cause;
	
	public Exception e;
	
	public ErrorResult(ErrorCause cause, Exception e) {
		this.cause = cause;
		this.e = e;
	}
	
	@Override
	public String toString() {
		return "cause = " + cause + ", e = " + e;
	}
}
