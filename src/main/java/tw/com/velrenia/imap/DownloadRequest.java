/*
 * Request body built by the Wi-Fi download confirm. The service learns from it whether to
 * redownload, which network to use and what kind of job to run.
 */
package tw.com.velrenia.imap;

/**
 * Body of BEGIN_INITIAL_DOWNLOAD_REQ: whether the recorded version is to be ignored (a re-download
 * of the full map), the networks allowed and the kind of operation.
 */
public class DownloadRequest extends ImapResult {

	public boolean redownload;
	
	public NetworkType networkType;
	
	public ImapUpdateType type;
	
	public DownloadRequest(boolean redownload, NetworkType networkType, ImapUpdateType type) {
		this.redownload = redownload;
		this.networkType = networkType;
		this.type = type;
	}

	@Override
	public String toString() {
		// Example: a confirmed redownload over Wi-Fi prints "redownload = true, networkType =
		// WIFI, type = IMAP_DOWNLOAD".
		return "redownload = " + redownload + ", networkType = " + networkType + ", type = " + type;
	}

}
