package tw.com.velrenia.network;

/**
 * Thrown when a download cannot proceed.
 */
@SuppressWarnings("serial")
public class DownloadException extends Exception {

	/**
	 * @param message describe the situation what caused this exception
	 */
	public DownloadException(String message) {
		// Only a message is kept, so any underlying exception survives only as text.
		super(message);
	}
}
