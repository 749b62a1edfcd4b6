/*
 * Pairs a download id with its FileDownloader; toString reads the downloader's current state and
 * URL on each call, so it needs a non-null downloader.
 */
package tw.com.velrenia.imap;

import tw.com.velrenia.network.FileDownloader;

public class DownloadStatusResult extends ImapResult {

	public long downloadId;
	
	public FileDownloader download;
	
	public DownloadStatusResult(long downloadId, FileDownloader download) {
		super();
		this.downloadId = downloadId;
		this.download = download;
	}

	@Override
	public String toString() {
		return "id = " + downloadId + ", status = " + download.getState() + ", url = " + download.getUrl();
	}
	
}
