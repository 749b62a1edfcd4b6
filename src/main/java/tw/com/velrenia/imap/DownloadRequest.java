package tw.com.velrenia.imap;

/**
 * Body of BEGIN_INITIAL_DOWNLOAD_REQ: whether the recorded version is to be ignored (a re-download
 * of the full map), the networks allowed and the kind of operation.
 */
public class DownloadRequest extends ImapResult {

	public boolean isLocalized;
	
	public NetworkType networkType;
	
	public ImapUpdateType type;
	
	public DownloadRequest(boolean isLocalized, NetworkType networkType, ImapUpdateType type) {
		this.isLocalized = isLocalized;
		this.networkType = networkType;
		this.type = type;
	}

	@Override
	public String toString() {
		return "isLocalized = " + isLocalized + ", networkType = " + networkType + ", type = " + type;
	}

}
