package tw.com.velrenia.network;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import tw.com.velrenia.storage.FileUtils;

/**
 * Downloads a file from an URL into a destination directory.
 */
public class FileDownloader extends Observable implements Runnable {
	/** Size of download buffer. */
	private static final int BUFFER_SIZE = 32768;

	/**
	 * A unique identifier to reference this object.
	 */
	private long downloadKey;

	/** This download's URL. */
	private URL url;

	/** The path to the directory to which files are downloaded. */
	private String destinationDir;

	/** Number of downloaded bytes after which the progress is notified. */
	private long notifySize;

	/**
	 * Whether a directory found at the destination path may be deleted;
	 * if {@code false}, an exception is thrown instead.
	 */
	private boolean overwrite = false;
	
	/**
	 * This object's downloading state.
	 * Values: NULL, DOWNLOADING, PAUSED, COMPLETE, CANCELLED or ERROR
	 */
	private DownloadState state;

	/** Headers added to the request. */
	private AbstractMap  requestHeaders;

	/** The error produced from this object. */
	private Exception error;

	/**
	 * The file path for this download.
	 * The file path is made up of the destination directory and the file name.
	 * */
	private String filePath;
	
	/** Name of the file extracted from the URL. */
	private String fileName;

	/** The percentage ratio the download notifies the progress. */
	private int percentage;
	
	/** Sizes of this file's total bytes, number of downloaded bytes. */
	private long totalSize, downloadedBytes;

	/** Timeout settings */
	private int connectTimeout = -1;
	private int readTimeout = -1;


	public FileDownloader(long downloadKey, URL url, int connectTimeout, int readTimeout,
			AbstractMap requestHeaders, int percentage, String destinationDir, boolean overwrite) {
		this.downloadKey = downloadKey;
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.requestHeaders = requestHeaders;
		totalSize = -1;
		downloadedBytes = 0;
		state = DownloadState.NULL;
		// Percentage must be 1 to 100; Long.MAX_VALUE below means the step is derived from it.
		if (percentage<1||percentage>100) {
			throw new IllegalArgumentException("Percentage out of bounds");
		} else {
			this.percentage = percentage;
		}
		notifySize = Long.MAX_VALUE;
		this.destinationDir = destinationDir;
		this.overwrite = overwrite;
	}

	/**
	 * <p>Sets the size that this object will notify after the downloading increases by that size</p>
	 * 
	 * @param sizeEveryNotify The new size for this object to count every chunks.
	 */
	public void setNotifySize(long sizeEveryNotify) {
		// At least one buffer, so one read crosses at most one threshold.
		if (sizeEveryNotify<BUFFER_SIZE) {
			throw new IllegalArgumentException(
					"sizeEveryNotify must be greater than or equal to "
							+ BUFFER_SIZE);
		} else {
			notifySize = sizeEveryNotify;
		}
	}
	
	/**
	 * Gets this task's key which is used to reference this task.
	 * @return This task's key.
	 */
	public long getKey() {
		return downloadKey;
	}

	/**
	 * Gets the url from which this download is from.
	 * @return The url.
	 */
	public String getUrl() {
		return url.toString();
	}

	/**
	 * @return filePath The file path to where the downloaded file
	 * is stored.
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Get this download's bytes numbers which is already downloaded.
	 * @return This number of downloaded bytes.
	 */
	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	/**
	 * Get this download's state.
	 * @return This download's state.
	 */
	public DownloadState getState() {
		return state;
	}

	/**
	 * Get this download's error.
	 * @return This download's error.
	 */
	public Exception getError() {
		return error;
	}

	/** Cancel this download. */
	public void cancel() {
		state = DownloadState.CANCELLED;
		publishChange();
	}

	/** Marks this download as having an error. */
	private void fail() {
		state = DownloadState.ERROR;
		publishChange();
	}

	/** Starts or resumes this download. */
	public void start() {
		Thread thread = new Thread(this);
		// Set before the thread starts so the loop in run sees DOWNLOADING.
		state = DownloadState.DOWNLOADING;
		thread.start();
	}

	/** Downloads file. */
	public void run() {
		HttpURLConnection con = null;
		RandomAccessFile fos = null;
		InputStream input = null;
		byte buffer[] = new byte[BUFFER_SIZE];

		try {
			// Find out filename: the last path segment, without the query or a trailing slash
			String furi = url.getPath().replaceAll("/+$", "");
			int pos = furi.lastIndexOf('/');
			fileName = furi.substring(pos + 1);

			// Build the destination path and find out how much is already on disk
			File tmp = new File(filePath = destinationDir + File.separator
					+ fileName);
			if (tmp.isDirectory()) {
				if (overwrite) {
					// The File is rebuilt after deletion so that exists() below sees the current
					// state.
					FileUtils.deleteRecursively(tmp);
					tmp = new File(filePath = destinationDir + File.separator
							+ fileName);
				} else {
					throw new DownloadException(
							"Something malicious happen - "
							+ "destination file detected as an directory and cannot be deleted"
							+ " - destination = " + filePath);
				}
			}
			downloadedBytes = tmp.exists() ? tmp.length() : 0;
			// Resume one full buffer before the last complete one, rewriting the tail: 100000
			// bytes on disk gives 3 - 1 = 2 buffers, so resume at 65536. Files under 65536 bytes
			// restart from zero.
			long bufferNumber = (downloadedBytes / BUFFER_SIZE) - 1;
			if (bufferNumber < 0)
				bufferNumber = 0;
			downloadedBytes = bufferNumber * BUFFER_SIZE;

			fos = new RandomAccessFile(filePath, "rw");
			fos.seek(downloadedBytes);
			
			con = (HttpURLConnection) url.openConnection();

			if (downloadedBytes > 0) {
				// A Range header is sent only when resuming from a nonzero offset.
				con.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
			}
			
			// Setup request headers, if they exist
			if (requestHeaders != null) {
				for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) requestHeaders.entrySet()) {
					con.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			
			if (connectTimeout > -1) {
				con.setConnectTimeout(connectTimeout);
			}
			if (readTimeout > -1) {
				con.setReadTimeout(readTimeout);
			}
			
			con.connect();

			int responseCode = con.getResponseCode();
			// 200 and 206 are accepted, for full and ranged answers.
			if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
				throw new DownloadException(
						"Response code unacceptable - responseCode = "
								+ responseCode);
			}
			if (responseCode == HttpURLConnection.HTTP_OK && downloadedBytes > 0) {
				// The server ignored the range and sends the whole file, so it is written from the start.
				downloadedBytes = 0;
				fos.setLength(0);
			}

			int contentLength = con.getContentLength();
			if (contentLength < 1) {
				throw new DownloadException(
						"Content length unacceptable - contentLength = "
								+ contentLength);
			}
			// Use the normal way to initialize totalSize
			if (totalSize == -1) {
				// Content length counts only the remaining bytes, so the offset is added: 65536 +
				// 34464 = 100000. Set only once per object.
				totalSize = (contentLength + downloadedBytes);
			}

			publishChange();
			
			long notifyStep = notifySize;
			if (notifyStep==Long.MAX_VALUE) {
				// Integer division: percentage 30 gives 100/30 = 3, a step of a third. 1000000
				// bytes at 10 percent gives a step of 100000, never below one buffer.
				notifyStep = Math.max(totalSize/(100/percentage), BUFFER_SIZE);
			}
			
			// First multiple of the step above the resume point: offset 65536, step 100000 gives
			// 100000.
			long notifyCheck = (downloadedBytes / notifyStep + 1) * notifyStep;
			BufferedInputStream stream = new BufferedInputStream(con.getInputStream());

			while (state == DownloadState.DOWNLOADING) {
				int bytesRead = 0;
				try {
					bytesRead = stream.read(buffer, 0, buffer.length);
				} catch (SocketTimeoutException ste) {
					// throwing socket exception to be caught in the main try catch block
					throw ste;
				} catch (IOException ioe) {
					// Timeouts pass through unchanged; other read errors become DownloadException.
					throw new DownloadException("Read from server error - e = " + ioe.toString());
				}
				
				if (bytesRead == -1) {
					break;
				}
				fos.write(buffer, 0, bytesRead);

				downloadedBytes += bytesRead;

				// The end of the file is also reported even when it misses a threshold.
				if (downloadedBytes >= notifyCheck || downloadedBytes >= totalSize) {
					publishChange();
					notifyCheck += notifyStep;
				}
			}
			
			// A cancel during the loop keeps CANCELLED instead of becoming COMPLETE.
			if (state == DownloadState.DOWNLOADING) {
				state = DownloadState.COMPLETE;
				publishChange();
			}
		} catch(SocketTimeoutException t) {
			error = t;
			fail();
		}
		catch (DownloadException e) {
			error = e;
			fail();
		} catch (IOException e) {
			error = e;
			fail();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					// A close failure replaces error but leaves state as it was.
					error = e;
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					error = e;
				}
			}
			if (con!=null) {
				con.disconnect();
			}
		}
	}

	/** Notify observers this download's progress is changed. */
	private void publishChange() {
		setChanged();
		notifyObservers();
	}
}
