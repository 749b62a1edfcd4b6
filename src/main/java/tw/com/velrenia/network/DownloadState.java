/*
 * Names the six states a download can take, with NULL before it starts.
 */
package tw.com.velrenia.network;

public enum DownloadState {
	NULL, DOWNLOADING, PAUSED, COMPLETE, CANCELLED, ERROR;
}
