/*
 * Downloads navi map data and applies map updates as a state machine driven by messages on a
 * Looper. Callers post ImapMessageType ordinals with postSignal, handleMessage hands each one to
 * the current ServiceState, and every outcome goes back to the UI handler. A transaction fetches a
 * descriptor, records it in SQLite (tables Kvp and IMapUpdateTrxSeq), downloads its items one by
 * one with FileDownloader, checks each file, extracts them all with ZipExtractor and commits.
 * Because progress lives in the database and on disk, restoreState can resume after a restart.
 * INIT_REQ must be handled first, since it sets the navi folder that every later step uses.
 * Updates are extracted into versioned folders and take effect only when UPGRADE_REQ applies them.
 */
package tw.com.velrenia.imap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pelnevan.X8VN.R;
import com.norvedex.util.MapUtils;
import com.ixretix.M11VietMap.Papago;

import common.util.json.JsonConverter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

import tw.com.velrenia.data.IMapUpdateDescData;
import tw.com.velrenia.data.IMapUpdateDescItemAttrData;
import tw.com.velrenia.data.IMapUpdateDescItemData;
import tw.com.velrenia.data.PpgmAccountInfoData;
import tw.com.velrenia.network.DownloadState;
import tw.com.velrenia.network.FileDownloader;
import tw.com.velrenia.network.RestClient;
import tw.com.velrenia.storage.FileUtils;
import tw.com.velrenia.util.DebugLog;
import tw.com.velrenia.util.ZipExtractor;

/**
 * Everything handleMessage reaches, including database writes, login and extraction, runs on the
 * Looper given to the constructor, while downloader callbacks arrive through update() on the
 * downloader's thread.
 */
public class IMapHandler extends Handler implements Observer {
	
	static {
		// Prefer IPv4 over IPv6 for network connections
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	private final Papago papago;
	/**
	 * UI-side Handler taken from papago at construction; notifyUi and notifyUiWithBody post every
	 * confirmation, progress report and result there, with ImapMessageType ordinals as message
	 * codes.
	 */
	private final Handler outboundHandler;

	/**
	 * These static fields are shared by all instances: the constructor overwrites the credentials
	 * and ids on each call, and prepareDownloadWorkspace or resumeWorkspace overwrite workspaceTag
	 * and workspacePath for each transaction.
	 */
	private static String workspaceTag;
	private static String m11Region;
	private static String clientId;
	private static String appKey;
	private static int imapId;
	/**
	 * Session credential sent as the Cookie header with descriptor requests and item downloads. It
	 * is null until ensureLoggedIn succeeds, and once either login has filled it, the
	 * account-manager login returns early and reuses it.
	 */
	String cookie = null;

    /**
     * Three tables are used: Kvp (id, key, value, so value is column 2 in SELECT *),
     * IMapUpdateTrxSeq (one row per item of a transaction) and Journal. Per-transaction Kvp keys
     * carry the transaction id as a prefix, e.g. 42.desc for transaction 42.
     */
    SQLiteDatabase database;
    JsonConverter jsonConverter;
    /**
     * Root folder of the deployed navi maps, set from the INIT_REQ body. restoreState, workspace
     * setup, extraction and upgrade all build their paths from it, so it must be set before any of
     * them runs.
     */
    File naviMapDestFile;
    static String workspacePath = null;
    /**
     * Descriptor of the running transaction (set by begin) or of the last successful check.
     * onItemDownloaded and begin index its items by trxSeqID, so it must belong to the current
     * transaction.
     */
    IMapUpdateDescData updateDesc = null;
    private boolean redirected = false; // set when the download URL has been replaced
    String currentVersion = null;
    /**
     * -1 means no transaction is open. Otherwise it holds the millisecond time at which begin
     * created the transaction, which serves as trxID in IMapUpdateTrxSeq and as the Kvp key
     * prefix; fail chooses RESUMABLE or IDLE from it.
     */
    long currentTrxId = -1;
    long lastTrxId = -1;

    ImapUpdateType operation = ImapUpdateType.NULL;
    /**
     * The download in flight. onItemDownloaded drops results from any other instance, so reports
     * from downloads that were replaced are filtered out.
     */
    FileDownloader downloader = null;
    /**
     * Networks the current request allows. checkConnectivity and the PENDING reconnect handlers
     * test against it, and begin(h, null) keeps the last value.
     */
    NetworkType connectionType = NetworkType.NULL;
    /**
     * IMAP_DOWNLOAD selects the HTTP login, the v1.5 descriptor path, extraction straight into the
     * navi folder and a currVer change at commit. IMAP_UPDATE selects the account login, versioned
     * extraction folders and the upgrade flag. NULL is set while checking for updates.
     */
    ImapUpdateType opType = ImapUpdateType.NULL;
    /**
     * Bytes of items already finished. They are added to the live count of the current download or
     * extraction, so progress covers the whole transaction.
     */
    long bytesDownloaded = 0;
    /**
     * Sum of ZipExtractor entry counts over the items of an IMAP_UPDATE, stored by commitTrx under
     * iMapUpdateUpgradeProgressTotal.
     */
    private long totalUpgradeSize = 0;
    long bufferSize = 1048576; 	// Calculate progress every 1MB
    
    int retryCount = 0;
    boolean redownload = false;	// the request asks for the full map, whatever version is recorded

    /**
     * Starts at NULL, which accepts only INIT_REQ, and changes only through transitionTo.
     */
    private ServiceState currentState;
    private final PpgmAccountInfoData accountInfo;
    private final AccountManager accountManager;

    TrustManager trustManager;
	HostnameVerifier hostnameVerifier;
    
    /**
     * Only stores its arguments. No database or disk work happens until INIT_REQ is handled, and
     * the handler stays in NULL until then.
     */
    public IMapHandler(Looper looper
    				, Papago papago
    				, SQLiteDatabase databaseObject
    				, String m11Region
    				, String clientId
    				, String appKey
    				, int imapId
    				, PpgmAccountInfoData accountInfo
    				, AccountManager accountManager) {
		super(looper);

    	this.papago = papago;
    	this.outboundHandler = this.papago.getUiHandler();
		this.database = databaseObject;
		IMapHandler.m11Region = m11Region;
		IMapHandler.clientId = clientId;
		IMapHandler.appKey = appKey;
		IMapHandler.imapId = imapId;
		this.accountInfo = accountInfo;
		this.accountManager = accountManager;
		this.jsonConverter = new JsonConverter();
		this.hostnameVerifier = new PlatformHostnameVerifier(this);
    	
		currentState = ServiceState.NULL;
    }

    /**
     * Asks the current downloader to stop. The callers here then leave DOWNLOADING, so any
     * completion the downloader still reports lands in a state that ignores ITEM_DOWNLOADED_IND.
     */
    public void cancelDownload() {
    	if(downloader != null) downloader.cancel();
    }

    /**
     * Entry point for other threads: the message is queued on this handler's Looper and handled
     * later by handleMessage on that thread, in posting order.
     */
    public void postSignal(int m) {
    	this.sendEmptyMessage(m);
    }
	
	public void postSignalWithBody(int m, Object body) {
		this.sendMessage(this.obtainMessage(m, body));
	}

	/**
	 * Dispatches on the message code to the current state's hook. Only HELLO_REQ is answered
	 * directly, with WORLD_CNF, in any state. Body types are checked only by assert, so with
	 * assertions off the casts are the only type check and unknown codes do nothing.
	 */
	@Override
	public void handleMessage(Message msg) {
		DebugLog.debug("IMap::handleMessage", "Received - state = " + this.currentState.name()
				+ ", message = " + ImapMessageType.nameForOrdinal(msg.what));
		if(msg.obj != null)
			DebugLog.debug("IMap::handleMessage", "         - message body = " + msg.obj);
		
		if(msg.what == ImapMessageType.HELLO_REQ.ordinal()) {
			this.notifyUi(ImapMessageType.WORLD_CNF.ordinal());
		} else if(msg.what == ImapMessageType.INIT_REQ.ordinal()) {
			assert msg.obj != null;
			assert msg.obj instanceof NaviMapResult;
			currentState.onInitRequest(this, (NaviMapResult) msg.obj);
		} else if(msg.what == ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal()) {
			assert msg.obj != null;
			assert msg.obj instanceof DownloadRequest;
			currentState.onBeginInitialDownloadRequest(this, (DownloadRequest) msg.obj);
		} else if(msg.what == ImapMessageType.WIFI_CONN_IND.ordinal()) {
			currentState.onWifiConnected(this);
		} else if(msg.what == ImapMessageType.WIFI_DISCONN_IND.ordinal()) {
			currentState.onWifiDisconnected(this);
		} else if(msg.what == ImapMessageType.MOBILE_CONN_IND.ordinal()) {
			currentState.onMobileConnected(this);
		} else if(msg.what == ImapMessageType.MOBILE_DISCONN_IND.ordinal()) {
			currentState.onMobileDisconnected(this);
		} else if(msg.what == ImapMessageType.ABORT_REQ.ordinal()) {
			currentState.onAbortRequest(this);
		} else if(msg.what == ImapMessageType.ITEM_DOWNLOADED_IND.ordinal()) {
			assert msg.obj != null;
			assert msg.obj instanceof DownloadStatusResult;
			currentState.onItemDownloaded(this, (DownloadStatusResult) msg.obj);
		} else if(msg.what == ImapMessageType.PAUSE_REQ.ordinal()) {
			currentState.onPauseRequest(this);
		} else if(msg.what == ImapMessageType.RESUME_REQ.ordinal()) {
			currentState.onResumeRequest(this);
		} else if(msg.what == ImapMessageType.CHECK_UPDATE_REQ.ordinal()) {
			currentState.onCheckUpdateRequest(this);
		} else if(msg.what == ImapMessageType.UPGRADE_REQ.ordinal()) {
			currentState.onUpgradeRequest(this);
		} else {
			assert false;
		}
	}

	/**
	 * The old state's onExit runs before the switch and the new state's onEnter after it. A
	 * transition to the same state still runs both hooks.
	 */
	private void transitionTo(ServiceState newState) {
		DebugLog.debug("IMap", "Transitting to " + newState.name()
				+ ", from = " + currentState.name());
		
		currentState.onExit(this);
		currentState = newState;
		currentState.onEnter(this);
	}

	final ServiceState getServiceState() {
		return currentState;
	}
	
	/**
	 * Journal rows live in the same database and survive resetTables, which renames only Kvp and
	 * IMapUpdateTrxSeq.
	 */
	private void logJournal(String message) {
		ContentValues values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		values.put("message", message);

		this.database.insert("Journal", null, values);
		DebugLog.debug("Journal", message);
	}
	
	/**
	 * Brings the database in line with what is on disk: resumes, abandons or
	 * finishes incomplete transactions.
	 * 
	 * @param hasContent whether the navi map folder exists
	 * @return the operation expected to be resumed
	 */
    private UpdateKind restoreState(boolean hasContent) throws WorkspaceException {
    	UpdateKind result = UpdateKind.NONE; 

    	// The number of currVer rows (none, one or several), together with hasContent, picks one
    	// of the branches below.
    	Cursor rowCursor = this.database.query("Kvp", new String[] { "value" }
														, "key = ?"
														, new String[] { "currVer" }
														, null, null, null);

		// No version row means a first run on this database. The rows are created with currVer 0.
		// If maps already exist on disk, the version is marked deployed and leftover downloads are
		// cleared. The result stays NONE.
		if(!rowCursor.moveToFirst()) {
	    	rowCursor.close();
	    	insertInitialVersion();
			if(!hasContent) {
				// Expect initial download request
				DebugLog.debug("IMap", "Expecting iMapInitialDownload");
			} else {
				// Navi Maps already deployed
				updateVersionPending();
				collectGarbage();
			}
		} else {
			int rowCount = rowCursor.getCount();
			if(rowCount == 1) {
				// A version row exists but the navi folder is missing. A version other than 0
				// means the deployed maps were removed, so a fresh initial download is expected.
				// Otherwise an unfinished initial download is resumed if its workspace is still
				// found.
				if(!hasContent) {
					String version = rowCursor.getString(0);
					if(version != null && version.compareTo("0") != 0) {	// version != "0" and version != null
						rowCursor.close();
						logJournal("Expecting re-initiate of iMapInitialDownload"
								+ " - <NaviDir> not found but database is of certain version");
					} else {
						rowCursor.close();
						Cursor incompleteTrx = this.queryIncompleteTrx();
						if(incompleteTrx.moveToFirst()) {
							this.currentTrxId = incompleteTrx.getLong(1);	// column: trxID
								// With neededSize 0, this call mainly reloads workspacePath for
								// the transaction and checks that the folder exists. Success and a
								// space shortage both report INITIALDOWNLOAD. A missing workspace
								// abandons the transaction, so the UI starts over.
								try {
									resumeWorkspace(0, this.currentTrxId);
									
									logJournal("Expecting iMapInitialDownload to be resumed");
									result = UpdateKind.INITIALDOWNLOAD;
								} catch (ImapIoException e) {
									logJournal("Abandon iMapUpdate since workspace not found"
											+ " - _WORKSPACE_PATH = " + workspacePath);
									workspacePath = null;
									abandonCurrentTrx();

									logJournal("Expecting iMapInitialDownload to be started over again");
									result = UpdateKind.NONE;
								} catch (InsufficientSpaceException e) {
									logJournal("InsufficientStorageSpaceException"
											+ " - Expecting iMapInitialDownload paused naturally later");
									result = UpdateKind.INITIALDOWNLOAD;
								}
						} else {
							DebugLog.debug("IMap", "Expecting iMapInitialDownload");
						}
						incompleteTrx.close();
					}
				} else {
					// The folder is present and a version is recorded. An open transaction here is
					// resumed. With none open, an update that was committed but not yet applied is
					// detected through the iMapUpdateUpgradeFlag key.
					String version = rowCursor.getString(0);
					if(version != null && version.compareTo("0") != 0) {	// version != "0" and version != null
						rowCursor.close();
						Cursor incompleteTrx = this.queryIncompleteTrx();
						if(incompleteTrx.moveToFirst()) {
							this.currentTrxId = incompleteTrx.getLong(1);	// column: trxID
							// look for an item not extracted yet
							boolean allExtracted;
							// Scans the open rows for one without localExtractedPath; column 8
							// follows the IMapUpdateTrxSeq column order from resetTables. If every
							// open row is already extracted, the case is treated as impossible,
							// and with assertions off the result stays NONE.
							while(true) {
								if(incompleteTrx.isNull(8)) {	// column: localExtractedPath
									allExtracted = false;
									break;
								}
								if(!incompleteTrx.moveToNext()) {
									allExtracted = true;
									break;
								}
							}
							if(!allExtracted) {
								try {
									resumeWorkspace(0, this.currentTrxId);
									
									logJournal("Expecting iMapUpdate to be resumed");
									result = UpdateKind.UPDATE;
								} catch (ImapIoException e) {
									logJournal("Abandon iMapUpdate since workspace not found"
											+ " - _WORKSPACE_PATH = " + workspacePath);
									workspacePath = null;
									abandonCurrentTrx();
									
									logJournal("Expecting iMapUpdate to be started over again");
									result = UpdateKind.NONE;
								} catch (InsufficientSpaceException e) {
									logJournal("InsufficientStorageSpaceException"
											+ " - Expecting iMapUpdate paused naturally later");
									result = UpdateKind.UPDATE;
								}
							} else {
								logJournal("[FATAL] Not possible!!! -- Some transactions still on-going (i.e., not completed / aborted) but none remains to be committed!?!?");
								assert false;
							}
						} else {
							incompleteTrx.close();
							Cursor cursor = this.database.query("Kvp", new String[] { "value" }
									, "key = ?"
									, new String[] { "iMapUpdateUpgradeFlag" }
									, null, null, null);
							// A flag row means commitTrx finished an update that WAIT_UPGRADE has
							// not yet applied, so onInitRequest goes to WAIT_UPGRADE. Without the
							// flag, the contents of Download are deleted.
							if(cursor.moveToNext()) {	// Column: value (= trxid)
								result = UpdateKind.UPDATE_UPGRADE;
							} else {
								collectGarbage();
							}
							cursor.close();
						}
					} else {
						// The folder is present but the version is 0 or null, so maps are on disk
						// but not recorded. resumeWorkspace is called only to load workspacePath
						// so abandonCurrentTrx can delete that folder; its errors are swallowed.
						// The version is then marked deployed.
						rowCursor.close();
						Cursor incompleteTrx = this.queryIncompleteTrx();
						if(incompleteTrx.moveToFirst()) {
							this.currentTrxId = incompleteTrx.getLong(1);	// column: trxID
							
							try {
								resumeWorkspace(0, this.currentTrxId);
							} catch (ImapIoException e) {
								workspacePath = null;
							} catch (InsufficientSpaceException e) {}
							logJournal("Abandon iMapDownload since <NaviDir> found"
									+ " but current version is null"
									+ " - _currTrxID = " + this.currentTrxId);
							abandonCurrentTrx();
						}
						incompleteTrx.close();
						updateVersionPending();
						collectGarbage();
					}
				}
			} else if( rowCount > 1) {
				rowCursor.close();
				logJournal("[FATAL] row count > 1");
				resetTables();
				insertInitialVersion();

				if(!hasContent) {
					// Expect initial download request
					DebugLog.debug("IMap", "Expecting iMapInitialDownload");
				} else {
					// Navi Maps already deployed
					updateVersionPending();
				}
			}
		}
		
		// Retrieve current version
		currentVersion = queryCurrentVersion();

		return result; 
    }

	/**
	 * Creates the currVer row with 0 and naviMapPath with a placeholder in one transaction. Both
	 * rows must exist: updateVersionPending and commitTrx later update them and throw when no row
	 * matches.
	 */
	private void insertInitialVersion() throws WorkspaceException {
		ContentValues values = new ContentValues();

		this.database.beginTransaction();

		values.put("key", "currVer");
		values.put("value", "0");
		if(this.database.insert("Kvp", null, values) == -1) {
			throw new WorkspaceException("Insertion failed - version = 0");
		}
		values.clear();

		values.put("key", "naviMapPath");
		values.put("value", "WHERE");	// None deployed yet
		if(this.database.insert("Kvp", null, values) == -1) {
			throw new WorkspaceException("Insertion failed - naviMapPath = WHERE");
		}
		values.clear();
		
		this.database.setTransactionSuccessful();
		this.database.endTransaction();
		
		logJournal("Version number initialized");
	}
	
	/**
	 * Overwrites currVer with the fixed marker nlnn and naviMapPath with the navi folder. Any
	 * value other than 0 makes later restoreState runs treat the maps as deployed. Needs
	 * naviMapDestFile and both rows from insertInitialVersion.
	 */
	private void updateVersionPending() throws WorkspaceException {
		ContentValues values = new ContentValues();

		this.database.beginTransaction();
		
		values.put("value", "nlnn");
		if(this.database.update("Kvp", values
								, "key = ?"
								, new String[] { "currVer" }) < 1) {
			throw new WorkspaceException("Update failed - kvp.key = currVer, kvp.value = nlnn");
		}
		values.clear();
		
		values.put("value", naviMapDestFile.getAbsolutePath());
		if(this.database.update("Kvp", values
								, "key = ?", new String[] { "naviMapPath" }) < 1) {
			throw new WorkspaceException("Update failed - kvp.key = naviMapPath, kvp.value = "
											+ naviMapDestFile.getAbsolutePath());
		}
		values.clear();

		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}

	/**
	 * Renames the current tables aside and creates them anew, empty.
	 */
	final void resetTables() {
		this.database.beginTransaction();
		
		// The old tables keep their rows under names ending in the current time in milliseconds.
		// The new tables fix the column order that restoreState, commitTrx and queryCurrentVersion
		// read by index.
		long timestamp = System.currentTimeMillis();
		this.database.execSQL("ALTER TABLE Kvp RENAME TO Kvp_" + timestamp);
		this.database.execSQL("ALTER TABLE IMapUpdateTrxSeq RENAME TO IMapUpdateTrxSeq_" + timestamp);
		this.database.execSQL("CREATE TABLE Kvp (id INTEGER, key TEXT NOT NULL, value TEXT, PRIMARY KEY(id ASC), UNIQUE(id, key));");
		this.database.execSQL("CREATE TABLE IMapUpdateTrxSeq ("
								+ "id INTEGER, "
								+ "trxID INTEGER, "
								+ "trxSeqID INTEGER, "
								+ "url TEXT, "
								+ "attr TEXT, "
								+ "startTimestamp TEXT, "
								+ "downloadID INTEGER, "
								+ "localPath TEXT, "
								+ "localExtractedPath TEXT, "
								+ "completeTimestamp TEXT, "
								+ "abortTimestamp TEXT, "
								+ "PRIMARY KEY(id ASC), UNIQUE(trxID, trxSeqID)"
						+ ");");

		this.database.setTransactionSuccessful();
		this.database.endTransaction();

		DebugLog.debug("IMap", "[FATAL] tables are re-initialized");
	}

	/**
	 * Deletes whatever is left in the 'Download' subfolder of the navi map folder.
	 */
	private void collectGarbage() {
		// Only the children of <navi>/Download are deleted; the folder itself stays. An entry that
		// cannot be deleted is journaled, and the loop goes on with the rest.
		String navigFullPath = naviMapDestFile.getAbsolutePath();
		File destFileObj = new File(
				navigFullPath
				+ File.separator
				+ "Download"
			);
		if(destFileObj.exists()) {
			String[] childs = destFileObj.list();
			for(String m : childs) {
				if(FileUtils.deleteRecursively(new File(destFileObj, m)) == false) {
					logJournal("Garbage collect - cannot delete = "+ m);
				}
			}
		}
	}

	/**
	 * Returns all columns of items that are neither committed nor abandoned, ordered by id. The
	 * caller must close the cursor.
	 */
	final Cursor queryIncompleteTrx() {
		return this.database.query("IMapUpdateTrxSeq", null
				, "completeTimestamp IS NULL AND abortTimestamp IS NULL"
				, null, null, null
				, "id, trxID, trxSeqID");
	}
	
	/**
	 * Accepts only a path ending in zip, in any case, whose file exists and, unless the URL was
	 * replaced, whose length equals the descriptor size. For a.ZIP with attr.size 1000, the file
	 * must be exactly 1000 bytes. A path without a dot compares the whole path with zip.
	 */
	private boolean isValidZipDownload(String downloadedFilePath, IMapUpdateDescItemAttrData attrData) {
		boolean valid = false;

		int index = downloadedFilePath.lastIndexOf('.');
		String extName = downloadedFilePath.substring(index + 1);
		if (extName.compareToIgnoreCase("zip") == 0) {
			// Check if file size matches, unless the URL was replaced
			File destFileObj = new File(downloadedFilePath);
			if(destFileObj.exists()) {
				if(this.redirected) {
					valid = true;
				} else {
					if(destFileObj.length() == attrData.size)
						valid = true;
				}
			}
		}
		
		return valid;
	}

	/**
	 * Each archive extracts into a single root folder. This moves the root's children up one
	 * level, replacing same-named entries there: with root dest/R holding maps, maps ends up as
	 * dest/maps and the emptied R stays in place.
	 */
	private void moveSubfiles(String originalPath) {
		File rootFile = new File(originalPath);
		assert rootFile.exists();
		
		if(rootFile.isDirectory()) {
			String newRoot = rootFile.getParentFile().getAbsolutePath();
			File[] children = rootFile.listFiles();
			for(File subFile : children) {
				String newPath = newRoot + Papago.fileSeparator + subFile.getName();
				File newFile = new File(newPath);
				MapUtils.replaceDirectory(subFile, newFile);
				boolean result = subFile.renameTo(newFile);
				DebugLog.debug("IMap", "result = " + result + ", newFileOfSubDirPath = " + newPath);
				assert result;
			}
		} else {
			assert false;
		}
	}

	/**
	 * Deletes the workspace folder (errors are only logged), stamps abortTimestamp on every row of
	 * the current transaction so queryIncompleteTrx stops returning them, and clears currentTrxId.
	 * The per-transaction Kvp keys are kept.
	 */
	public void abandonCurrentTrx() {
		try {
			if (workspacePath != null) {
				File workspaceFile = new File(workspacePath);
				if(workspaceFile.exists()) {
					FileUtils.deleteRecursively(workspaceFile);
				}
			}
		} catch (Exception e) {
			DebugLog.debug("IMap::abondanCurrentIMapUpdateTrxSeq", e.toString());
		}
		
		workspacePath = null;
		
		long timestamp = System.currentTimeMillis();
		if(currentTrxId != -1) {
			ContentValues values = new ContentValues();
			values.put("abortTimestamp", timestamp);
			this.database.update("IMapUpdateTrxSeq", values
					, "trxID = ?", new String[] { String.valueOf(currentTrxId) });
		}
		currentTrxId = -1;
	}

	/**
	 * Runs three checks: external storage is mounted, the navi folder's parent is writable, and an
	 * allowed network is active. begin maps the first two failures to MEDIA_NOT_AVAILABLE and the
	 * last to INTERNET_NEEDED.
	 */
	final void checkAndRestore() throws ImapNetworkException, ImapIoException {
	   checkExternalStorage();
	   checkNaviParent();
	   checkConnectivity(connectionType);
	}

	/**
	 * Refuses to extract into a navi folder other than the one recorded when the transaction was
	 * deployed, e.g. when INIT_REQ arrived with a different path.
	 */
	private void verifyNaviMapDest(long trxID) throws WorkspaceException, ImapStateException {
		Cursor cursor = this.database.query("Kvp", new String[] { "value" }
								, "key = ?"
								, new String[] { trxID + ".naviMapDestFullPath" }
								, null, null, null);
		if(!cursor.moveToFirst()) {
			throw new ImapStateException("Key not exist in Kvp -  key = " + trxID + ".naviMapDestFullPath");
		}
		String storedNaviMapDestFullPath = cursor.getString(0);
		if(storedNaviMapDestFullPath.compareTo(naviMapDestFile.getAbsolutePath()) != 0) {
			throw new WorkspaceException("Navi Map Destination fullpath"
								+ " differs - storedNaviMapDestFullPath = " + storedNaviMapDestFullPath
								+ ", _NAVI_MAP_DEST_FULL_PATH = " + naviMapDestFile);
		}
		cursor.close();
	}

	/**
	 * Extracts every item of the transaction synchronously on the handler's thread, with progress
	 * going to update() and EXTRACTING.onUpdate. A download goes straight into the navi folder,
	 * while each update item gets a versioned folder under ImapConstants.prefix. Each item is
	 * recorded as extracted, then the zip workspace is deleted and commitTrx finishes the
	 * transaction.
	 */
	private void extractPendingItems(long trxID) throws IOException, ImapStateException {
		Cursor cursor = this.database.query("IMapUpdateTrxSeq"
				, new String[] { "id", "localPath" }
				, "trxID = ?", new String[] { String.valueOf(trxID) }
				, null, null, null);

		ContentValues values = new ContentValues();
		totalUpgradeSize = 0;
		while(cursor.moveToNext()) {	// for each pending item
			long id = cursor.getLong(0);
			String localPath = cursor.getString(1);

			String destPath;
			if(opType == ImapUpdateType.IMAP_DOWNLOAD) {
				destPath = naviMapDestFile.getAbsolutePath();
			} else {
				// The region part starts at the last separator itself and ends before the
				// extension, so for <workspace><sep>TW.zip it is the separator followed by TW.
				// ImapConstants.versionSeparator and the transaction id are appended after it.
				String region = localPath.substring(localPath.lastIndexOf(Papago.fileSeparator), localPath.lastIndexOf('.'));
				destPath = naviMapDestFile.getAbsolutePath() + Papago.fileSeparator + ImapConstants.prefix + Papago.fileSeparator + region + ImapConstants.versionSeparator + currentTrxId;
			}
			
			ZipExtractor unzipper = new ZipExtractor(localPath, destPath);
			unzipper.addObserver(this);
			unzipper.setSizeEveryNotify(bufferSize);
			String rootFolderName = unzipper.extract();

			// MOVE sub files in root folder to dest folder
			moveSubfiles(destPath + Papago.fileSeparator + rootFolderName);
			
			values.put("localExtractedPath", destPath);
			if(this.database.update("IMapUpdateTrxSeq"
					, values, "id = ?", new String[] { String.valueOf(id) }) < 1) {
				throw new ImapStateException("Update failed - \"iMapUpdateTrxSeq.localExtractedPath\"");
			}
			values.clear();
			// bytesDownloaded grows by each item's extracted bytes, so progress keeps rising from
			// item to item during EXTRACTING.
			this.bytesDownloaded += unzipper.getBytesDone();
			
			if(opType == ImapUpdateType.IMAP_UPDATE)
				totalUpgradeSize += unzipper.getEntryCount();
		}
		cursor.close();
		
		// delete Zip downloaded
		FileUtils.deleteRecursively(new File(workspacePath));
		
		// Commit
		commitTrx(trxID);
	}

	/**
	 * Reads back the descriptor JSON stored at deploy time from the value column of <trx>.desc.
	 * Then, in one database transaction, marks all items complete and records the result. Only a
	 * download changes currVer here; an update leaves the upgrade flag and progress total for
	 * WAIT_UPGRADE, which changes the version. Ends with COMPLETE_IND reporting success.
	 */
	private void commitTrx(long trxID) throws ImapStateException {
		Cursor cursor = this.database.rawQuery("SELECT * FROM Kvp WHERE key = '" + trxID + ".desc'", null);
		if(!cursor.moveToFirst()) {
			throw new ImapStateException("Current version not exists");
		}
		String json = cursor.getString(2);
		IMapUpdateDescData iMapUpdateDescData = (IMapUpdateDescData) jsonConverter.deserialize(json);
		cursor.close();

		this.database.beginTransaction();

		ContentValues timestampValues = new ContentValues();
		timestampValues.put("completeTimestamp", System.currentTimeMillis());
		if(this.database.update("IMapUpdateTrxSeq", timestampValues
				, "trxID = ?", new String[] { String.valueOf(trxID) }) < 1) {
			throw new ImapStateException("Update failed - \"iMapUpdateTrxSeq.completeTimestamp\"");
		}
		timestampValues.clear();

		ContentValues kvpValues = new ContentValues();
		if(opType == ImapUpdateType.IMAP_DOWNLOAD) {
			kvpValues.put("value", iMapUpdateDescData.ver);
			if(this.database.update("Kvp", kvpValues
									, "key = ?", new String[] { "currVer" }) < 1) {
				throw new ImapStateException("Update failed - kvp.key = currVer, kvp.value = " + iMapUpdateDescData.ver);
			}
			kvpValues.clear();
		}

		kvpValues.put("value", naviMapDestFile.getAbsolutePath());
		if(this.database.update("Kvp", kvpValues
								, "key = ?", new String[] { "naviMapPath" }) < 1) {
			throw new ImapStateException("Update failed - kvp.key = naviMapPath, kvp.value = "
											+ naviMapDestFile.getAbsolutePath());
		}
		kvpValues.clear();

		if(opType == ImapUpdateType.IMAP_UPDATE) {
			kvpValues.put("key", "iMapUpdateUpgradeFlag");
			kvpValues.put("value", currentTrxId);							// store currTrxId
			if(this.database.insert("Kvp", null, kvpValues) == -1) {
				throw new ImapStateException("Insertion failed - kvp.key = iMapUpdateUpgradeFlag, kvp.value = " + currentTrxId);
			}
			kvpValues.clear();
			
			kvpValues.put("key", "iMapUpdateUpgradeProgressTotal");
			kvpValues.put("value", totalUpgradeSize);
			if(this.database.insert("Kvp", null, kvpValues) == -1) {
				throw new ImapStateException("Insertion failed - kvp.key = iMapUpdateUpgradeProgressTotal, kvp.value = " + currentTrxId);
			}
			kvpValues.clear();
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();

		logJournal("[Committed] " + opType.name() + ", version = " + iMapUpdateDescData.ver);
		
		// Notify the UI
		currentVersion = queryCurrentVersion();
		CompleteMessage completeEvent = new CompleteMessage(true, currentVersion, null, null);
		this.notifyUiWithBody(ImapMessageType.COMPLETE_IND.ordinal(), completeEvent);
	}

	/**
	 * Starts the download of one item row. downloadID is that row's id and becomes the
	 * downloader's key, which onItemDownloaded uses to find the row again. The file is written
	 * into workspacePath, and a replacement URL sets redirected, which makes isValidZipDownload
	 * skip the size check.
	 */
	final void startDownload(long downloadID, String url, long trxID) throws MalformedURLException, ImapStateException {
		String destURLString = url;

		// Use a replacement URL if one is configured
		String replacement = EngineeringModeDialog.getReplacementUrl(url);
		if(replacement != null) {
			this.redirected = true;
			destURLString = replacement;
		}
		
		AbstractMap<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("Cookie", this.cookie);

		retryCount = 0;
		this.downloader = new FileDownloader(downloadID
				, new URL(destURLString)
				, 30000, 180000
				, headers
				, 1
				, workspacePath
				, true);

		this.downloader.addObserver(this);

		// begun once the URL is built, so a malformed one leaves no transaction open
		this.database.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("downloadID", downloadID);
		if(this.database.update("IMapUpdateTrxSeq"
				, values, "id = ?"
				, new String[] { String.valueOf(downloadID) }) == -1) {
			throw new ImapStateException("Update failed - \"iMapUpdateTrxSeq.downloadID\"");
		}
		this.database.setTransactionSuccessful();
		this.database.endTransaction();
		
		// Progress callbacks fire every bufferSize bytes (1 MiB), and each one becomes a
		// PROGRESS_IND in DOWNLOADING.onUpdate.
		this.downloader.setNotifySize(this.bufferSize);
		this.downloader.start();
		DebugLog.debug("IMap::proceedDownloading", "downloadID = " + downloadID
							+ " allowedNetworkTypes = " + connectionType);
	}

	/**
	 * Posts to the UI handler, never to this one; the UI learns every outcome only through these
	 * two methods.
	 */
	private void notifyUiWithBody(int m, Object body) {
    	this.outboundHandler.sendMessage(this.outboundHandler.obtainMessage(m, body));
	}

	private void notifyUi(int m) {
		this.outboundHandler.sendEmptyMessage(m);
	}

    /**
     * Posts to this handler's own queue. DOWNLOADING.onUpdate uses it to move handling of a
     * finished download from the downloader's thread onto the handler's thread.
     */
    final void dispatchMessage(int m, Object o) {
		this.sendMessage(this.obtainMessage(m, o));
	}
    
	/**
	 * Column 2 is value in the Kvp schema; returns null when no currVer row exists.
	 */
	private String queryCurrentVersion() {
		Cursor cursor = this.database.rawQuery("SELECT * FROM Kvp WHERE key = 'currVer'", null);

		String currentVersion;
		if(cursor.moveToFirst())
			currentVersion = cursor.getString(2);
		else
			currentVersion = null;
		cursor.close();

		return currentVersion;
	}

	/**
	 * Used for IMAP_DOWNLOAD. It sends the serialized account info as the request body
	 * (setDoOutput makes HttpURLConnection use POST), requires HTTP 200 and keeps the Set-Cookie
	 * header as cookie. An I/O error, any other status or a missing cookie becomes
	 * ImapDownloadException.
	 */
	private void loginForInitialDownload() throws ImapDownloadException {
		
		try {
			URL url = new URL(MapUtils.getServerUrl() + "/v1.5/aaaM11Tw/" + clientId + "/" + appKey);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			connection.setHostnameVerifier(hostnameVerifier);
			connection.setDoOutput(true);
			
			String requestBody = this.jsonConverter.serialize(this.accountInfo);
			OutputStream os = connection.getOutputStream();
		    os.write(requestBody.getBytes());
		    os.close();
			
			int code = connection.getResponseCode();
			if(code != HttpURLConnection.HTTP_OK) {
				String errorMsg = "loginGoLifeForIMapInitialDownload() - code = " + code ;
				DebugLog.debug("IMap", errorMsg);
				throw new ImapDownloadException(errorMsg);
			}
			
			cookie = connection.getHeaderField("Set-Cookie"); 
		} catch (IOException e) {
			throw new ImapDownloadException(e.toString());
		}
		String loggingMsg = "loginGoLifeForIMapInitialDownload() - cookie " + (cookie == null ? "= null" : "received"); 
		DebugLog.debug("IMap", loggingMsg);
		if(cookie == null) {
			throw new ImapDownloadException(loggingMsg);
		}
	}

	/**
	 * Used for every other opType. Without a cookie, it takes the first account of the fixed type,
	 * invalidates its cached token and blocks on the account manager for a new one. No account or
	 * a null token raises OperationCanceledException; I/O and authenticator failures raise
	 * ImapDownloadException.
	 */
	private void loginGoLife() throws OperationCanceledException, ImapDownloadException {
		if(this.cookie == null) {
			final Account[] allAccounts = this.accountManager.getAccountsByType("com.goyourlife.wsfms");
			if(allAccounts.length <= 0) {
				this.logJournal("loginGoLife() - [FATAL] no account available");
				this.cookie = null;
				throw new OperationCanceledException("loginGoLife() - [FATAL] no account available");
			}
			try {
				String token = accountManager.peekAuthToken(allAccounts[0], "");
				accountManager.invalidateAuthToken("com.goyourlife.wsfms", token);
				cookie = accountManager.blockingGetAuthToken(allAccounts[0], "", false);
			} catch (IOException e) {
				this.logJournal("loginGoLife() - [FATAL] loginGoLife() failed - IOException (usually because of network trouble)");
				this.cookie = null;
				throw new ImapDownloadException("loginGoLife() - [FATAL] loginGoLife() failed - IOException (usually because of network trouble)");
			} catch (AuthenticatorException e) {
				this.logJournal("loginGoLife() - [FATAL] AuthenticatorException (authenticator failed to respond)");
				this.cookie = null;
				throw new ImapDownloadException("loginGoLife() - [FATAL] AuthenticatorException (authenticator failed to respond)");
			}
			if(this.cookie == null) {
				this.logJournal("loginGoLife() - [FATAL] Probably authentication failed...");
				this.cookie = null;
				throw new OperationCanceledException("loginGoLife() - [FATAL] Probably authentication failed...");
			}
			DebugLog.debug("IMap", "loginGoLife() - cookie received");
		} else
			DebugLog.debug("IMap", "loginGoLife() - token exists.");
	}
	
	/**
	 * Chooses the login by opType, so opType must be set first: begin sets it from the request and
	 * onCheckUpdateRequest sets NULL. A SecurityException from either login shows a toast and ends
	 * the whole process instead of returning.
	 */
	final void ensureLoggedIn() throws OperationCanceledException, ImapDownloadException {
		try {
			if(opType == ImapUpdateType.IMAP_DOWNLOAD) {
				loginForInitialDownload();
			} else {
				loginGoLife();
			}
		}  catch (SecurityException e) {
			Toast.makeText(this.papago.getBaseContext(), R.string.toastIMapUnableToContDueToIllegalInstall, Toast.LENGTH_LONG).show();
			DebugLog.error("IMap", "exception = " + e.getMessage());
			e.printStackTrace();
			android.os.Process.killProcess( android.os.Process.myPid() );
		}
	}

	/**
	 * Fetches the descriptor for dstVersion with the cookie header, on the v1.5 path for downloads
	 * and the m11 path otherwise. A 401 raises EmailboxValidationException and any other non-200
	 * raises ImapDownloadException. An empty parse gives a descriptor marked ALREADY_UP_TO_DATE.
	 * Key, algorithm or URL errors are only journaled and give null, which callers treat as not
	 * available.
	 */
	private IMapUpdateDescData fetchUpdateDescriptor(String dstVersion)
			throws IOException
			, ImapDownloadException
			, EmailboxValidationException {
		IMapUpdateDescData iMapUpdateDescData = null;
		RestClient restClient = null;

		try {
			restClient = new RestClient();
			restClient.setBaseUrl(MapUtils.getServerUrl());

			assert cookie != null;
			restClient.addHeader("Cookie", cookie);
			
			if(opType == ImapUpdateType.IMAP_DOWNLOAD) {
				restClient.doGet("v1.5/imap/update/" + imapId + "/" + dstVersion);
				logJournal("fetchIMapUpdateDescriptor() - " + MapUtils.getServerUrl() + "/v1.5/imap/update/" + imapId + "/" + dstVersion);
			} else {
				restClient.doGet("m11/imap/update/" + m11Region + "/" + clientId + "/" + appKey + "/" + imapId + "/" + dstVersion);
				logJournal("fetchIMapUpdateDescriptor() - " + MapUtils.getServerUrl() + "/m11/imap/update/" + imapId + "/" + dstVersion);
			}

			int responseCode = restClient.getResponseCode();
			String msg = "fetchIMapUpdateDescriptor() - code = " + String.valueOf(responseCode)
					+ ", headers = " + restClient.getResponseHeaders().toString();
			if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) 
				throw new EmailboxValidationException("GooseEmailboxNeedValidationException - " + restClient.getBody());
			else if(responseCode != HttpURLConnection.HTTP_OK) {
				String errorMsg = "[FATAL] " + msg;
				this.logJournal(errorMsg);
				throw new ImapDownloadException(errorMsg);
			}

			iMapUpdateDescData = (IMapUpdateDescData) restClient.parseResponse();

			if(iMapUpdateDescData == null) {
				DebugLog.debug("IMap", msg + ", iMapUpdateDescData = null");
				iMapUpdateDescData = new IMapUpdateDescData();
				iMapUpdateDescData.notAvailableCause = NotAvailableCause.ALREADY_UP_TO_DATE.ordinal();
			}
			if(iMapUpdateDescData.items != null && iMapUpdateDescData.items.length > 0)
				DebugLog.debug("IMap", msg + ", iMapUpdateDescData.items[0].url = " + iMapUpdateDescData.items[0].url);
		} catch (KeyManagementException e) {
			this.logJournal("fetchIMapUpdateDescriptor() - e = " + e);
		} catch (NoSuchAlgorithmException e) {
			this.logJournal("fetchIMapUpdateDescriptor() - e = " + e);
		} catch (MalformedURLException e) {
			this.logJournal("fetchIMapUpdateDescriptor() - e = " + e);
		} finally {
			if(restClient != null)
				restClient.disconnect();
		}
		
		return iMapUpdateDescData;
	}

	/**
	 * Records a new transaction in one database transaction. Kvp gets the keys <trx>.ver, .opType,
	 * .desc, .workspacePath, .naviMapDestFullPath and .totalSizeRequired, and IMapUpdateTrxSeq
	 * gets one row per item. Returns the row id of item 0. Needs currentTrxId and workspacePath,
	 * both set by begin before the call.
	 */
	private long deployDescriptor(IMapUpdateDescData iMapUpdateDescData) throws ImapStateException {
		this.database.beginTransaction();

		ContentValues values = new ContentValues();
		values.put("key", currentTrxId + ".ver");
		values.put("value", iMapUpdateDescData.ver);
		if(this.database.insert("Kvp", null, values) == -1) {
			throw new ImapStateException("Insertion failed - deployIMapUpdateDescData - " + currentTrxId + ".ver = " + iMapUpdateDescData.ver);
		}
		values.clear();

		ContentValues opTypeValues = new ContentValues();
		opTypeValues.put("key", currentTrxId + ".opType");
		opTypeValues.put("value", opType.name());
		if(this.database.insert("Kvp", null, opTypeValues) == -1) {
			throw new ImapStateException("Insertion failed - deployIMapUpdateDescData - " + currentTrxId + ".opType = " + opType.name());
		}
		opTypeValues.clear();

		opTypeValues.put("key", currentTrxId + ".desc");
		opTypeValues.put("value", jsonConverter.serialize(iMapUpdateDescData));
		if(this.database.insert("Kvp", null, opTypeValues) == -1) {
			throw new ImapStateException("Insertion failed - deployIMapUpdateDescData - " + currentTrxId + ".desc = " + jsonConverter.serialize(iMapUpdateDescData));
		}

		ContentValues workspaceValues = new ContentValues();
		workspaceValues.put("key", currentTrxId + ".workspacePath");
		workspaceValues.put("value", workspacePath);
		if(this.database.insert("Kvp", null, workspaceValues) == -1) {
			throw new ImapStateException("Insertion failed - deployIMapUpdateDescData - " + currentTrxId + ".workspacePath = " + workspacePath);
		}
		workspaceValues.clear();

		ContentValues destPathValues = new ContentValues();
		destPathValues.put("key", currentTrxId + ".naviMapDestFullPath");
		destPathValues.put("value", naviMapDestFile.getAbsolutePath());
		if(this.database.insert("Kvp", null, destPathValues) == -1) {
			throw new ImapStateException("Insertion failed - deployIMapUpdateDescData - " + currentTrxId + ".naviMapDestFullPath = " + naviMapDestFile.getAbsolutePath());
		}
		destPathValues.clear();

		ContentValues sizeValues = new ContentValues();
		sizeValues.put("key", currentTrxId + ".totalSizeRequired");
		sizeValues.put("value", iMapUpdateDescData.totalSizeRequired);
		if(this.database.insert("Kvp", null, sizeValues) == -1) {
			throw new ImapStateException("Insertion failed - deployIMapUpdateDescData - " + currentTrxId + ".totalSizeRequired = " + iMapUpdateDescData.totalSizeRequired);
		}
		sizeValues.clear();

		long firstItemId = -1;
		IMapUpdateDescItemData[] items = iMapUpdateDescData.items;
		int seq = 0;
		// trxSeqID is the item's index in the descriptor (0, 1, 2 and so on). onItemDownloaded and
		// begin use it to map a row back to items[seq].attr.
		for(IMapUpdateDescItemData desc : items) {
			ContentValues itemValues = new ContentValues();
			
			itemValues.put("trxID", currentTrxId);
			itemValues.put("trxSeqID", seq);
			itemValues.put("url", desc.url);
			itemValues.put("attr", jsonConverter.serialize(desc.attr));
			itemValues.put("StartTimestamp", currentTrxId);
			long id = this.database.insert("IMapUpdateTrxSeq", null, itemValues);
			if(id == -1) {
				throw new ImapStateException("Insertion failed - deployIMapUpdateDescData");
			} else if(seq == 0) {
				firstItemId = id;
			}
			itemValues.clear();

			seq++;
		}
		if(seq == 0) {
			throw new ImapStateException("iMapUpdateDescData.items[] cannot be empty");
		}

		this.database.setTransactionSuccessful();
		this.database.endTransaction();

		return firstItemId;
	}

	private void checkExternalStorage() throws ImapIoException {
		boolean eMediaAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if(!eMediaAvailable) {
			throw new ImapIoException("External media not available");
		}
	}
	
	/**
	 * Tests the navi folder's parent rather than the folder itself, because
	 * prepareDownloadWorkspace may still have to create the folder and its Download subfolder.
	 */
	private void checkNaviParent() throws ImapIoException {
		File naviParentFile = naviMapDestFile.getParentFile();
		if(!naviParentFile.isDirectory() || !naviParentFile.canWrite()) {
			throw new ImapIoException("Navi Map's parent path not writtable - " + naviMapDestFile.getAbsolutePath());
		}
	}

	/**
	 * Throws InsufficientSpaceException when FileUtils.getAvailableBytes for the navi folder's
	 * parent is below neededSize (the descriptor's totalSizeRequired). Otherwise it creates
	 * <navi>/Download and, inside it, a folder whose name ends in the transaction id, e.g. _42 for
	 * transaction 42, and points workspacePath at that folder. begin ignores the returned Download
	 * folder.
	 */
	private File prepareDownloadWorkspace(long neededSize, long trxId) throws InsufficientSpaceException, ImapIoException {
		// Estimate if device has enough storage available for the estimated
		// neededSize
		String navigFullPath = naviMapDestFile.getAbsolutePath();
		long availableBytes = FileUtils.getAvailableBytes(naviMapDestFile.getParentFile());
		if(availableBytes < neededSize)
			throw new InsufficientSpaceException("(available = " + availableBytes + ") < (required = " + neededSize + ") ; path = " + workspacePath, neededSize, availableBytes);
		// mkdirs if needed
		File destFileObj = new File(
				navigFullPath
				+ File.separator
				+ "Download"
			);
		if(!destFileObj.exists()) {	// mkdir if need be
			if(!destFileObj.mkdirs()) {
				throw new ImapIoException("Cannot make directory - " + destFileObj.getAbsolutePath());
			}					
		}
		workspacePath = destFileObj.getAbsolutePath() + File.separator + "papago_tmp" + "_" + trxId;
		workspaceTag = "papago_tmp_" + trxId;
		
		DebugLog.debug("IMap::determineDownloadWorkspacePath", "workspace path = " + workspacePath + ", " + workspaceTag);
		
		File workspaceFile = new File(workspacePath);
		if(!workspaceFile.exists()) {	// mkdir if need be
			if(!workspaceFile.mkdirs()) {
				throw new ImapIoException("Cannot make directory - " + workspaceFile.getAbsolutePath());
			}
		}
		return destFileObj;
	}
	
	/**
	 * Reopens an existing transaction's workspace from its <trx>.workspacePath key. It throws
	 * ImapIoException when the key or the folder is gone, then applies the same free-space test to
	 * the folder's parent.
	 */
	private void resumeWorkspace(long neededSize, long lastTrxID) throws InsufficientSpaceException, ImapIoException {
		Cursor cursor = this.database.rawQuery("SELECT value FROM Kvp WHERE key = '" + lastTrxID + ".workspacePath'"
				, null);
		if(!cursor.moveToFirst()) {
			throw new ImapIoException("No workspace path stored in database");
		}
		workspacePath = cursor.getString(0);
		workspaceTag = "papago_tmp_" + lastTrxID;
		
		DebugLog.debug("IMap::retrieveDownloadWorkspacePath", "workspace path = " + workspacePath + ", " + workspaceTag);
		
		File workspaceFile = new File(workspacePath);
		if(!workspaceFile.exists()) {
			throw new ImapIoException("Workspace path not exists, cannot resume - " + workspaceFile.getAbsolutePath());
		}

		// Estimate if device has enough storage available for the estimated
		// neededSize
		long availableBytes = FileUtils.getAvailableBytes(workspaceFile.getParentFile());
		if(availableBytes < neededSize)
			throw new InsufficientSpaceException("(available = " + availableBytes + ") < (required = " + neededSize + ") ; path = " + workspacePath, neededSize, availableBytes);
	}
	
	/**
	 * Throws unless some network is active and one of the types allowed by allowedNetworkType is
	 * connected. NetworkType.NULL, which is the value before any request set connectionType,
	 * counts as not connected.
	 */
	private void checkConnectivity(NetworkType allowedNetworkType) throws ImapNetworkException {
		boolean connected;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) papago.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check if there's any active network
		if(connectivityManager.getActiveNetworkInfo() == null)
			throw new ImapNetworkException("Connectivity (WiFi or Mobile Data Network) Not Available");
		
		// null on a device without a mobile radio
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(allowedNetworkType == NetworkType.WIFI)
			connected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		else if(allowedNetworkType == NetworkType.MOBILE)
			connected = mobile != null && mobile.isConnected();
		else if(allowedNetworkType == NetworkType.WIFI_AND_MOBILE)
			connected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
						|| mobile != null && mobile.isConnected();
		else {
			connected = false;
			assert false;
		}
		
		if(!connected)
			throw new ImapNetworkException("Connectivity (WiFi or Mobile Data Network) Not Available");
	}
	
	/**
	 * Observer callback from FileDownloader and from ZipExtractor. The current state decides what
	 * to do, and states without an onUpdate override drop the call.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		currentState.onUpdate(this, arg0, arg1);
	}
	
	public ImapUpdateType getOpType() {
		return opType;
	}

	/**
	 * States of the map download / update service. Each handler ignores (logs) what the state does
	 * not expect.
	 */
	enum ServiceState {
		/**
		 * Initial state: only INIT_REQ has an effect, so every other request is ignored until
		 * initialization succeeds.
		 */
		NULL {
			@Override
			void onInitRequest(IMapHandler h, NaviMapResult r) {
				// Set before restoreState, which needs it. On WorkspaceException the state stays
				// NULL, so a later INIT_REQ can try again.
				h.naviMapDestFile = new File(r.naviMapDestFullPath);
				try {
					UpdateKind kind = h.restoreState(r.isNaviMapDataFound);
					h.notifyUiWithBody(ImapMessageType.INIT_CNF.ordinal(), new InitCnfMessage(true, h.currentVersion, kind));
					// INITIALDOWNLOAD and UPDATE both lead to RESUMABLE. restoreState has already
					// set currentTrxId, so begin continues that transaction instead of opening a
					// new one.
					if(kind == UpdateKind.NONE)
						h.transitionTo(IDLE);
					else if(kind == UpdateKind.UPDATE_UPGRADE)
						h.transitionTo(WAIT_UPGRADE);
					else
						h.transitionTo(RESUMABLE);
				} catch (WorkspaceException e) {
					h.logJournal("restoreState() failed - e = " + e);
					h.notifyUiWithBody(ImapMessageType.INIT_CNF.ordinal(), new InitCnfMessage(false, h.currentVersion, UpdateKind.NONE));
				}
			}
		},
		IDLE {
			@Override
			void onBeginInitialDownloadRequest(IMapHandler h, DownloadRequest r) {
				begin(h, r);
			}

			@Override
			void onCheckUpdateRequest(IMapHandler h) {
				// With opType NULL, ensureLoggedIn uses the account login and
				// fetchUpdateDescriptor uses the m11 path. The update counts as available only
				// when the cause index maps to NULL and items exist, so ALREADY_UP_TO_DATE or an
				// empty item list answers false. The descriptor is kept in updateDesc.
				h.opType = ImapUpdateType.NULL;		// a check is no download
				AvailabilityResult result;
				try {
					h.ensureLoggedIn();
					IMapUpdateDescData d = h.fetchUpdateDescriptor(h.currentVersion);
					if(d == null) {
						result = new AvailabilityResult(false, NotAvailableCause.NULL);
					} else {
						h.updateDesc = d;
						NotAvailableCause cause = NotAvailableCause.values()[d.notAvailableCause];
						result = new AvailabilityResult(cause == NotAvailableCause.NULL && d.items != null && d.items.length > 0, cause);
					}
				} catch (EmailboxValidationException e) {
					result = new AvailabilityResult(false, NotAvailableCause.EMAILBOX_NOT_YET_VALIDATED);
				} catch (Exception e) {
					h.logJournal("checkUpdate() failed - e = " + e);
					result = new AvailabilityResult(false, NotAvailableCause.NULL);
				}
				h.notifyUiWithBody(ImapMessageType.CHECK_UPDATE_RSP.ordinal(), result);
			}
		},
		/**
		 * An unfinished transaction exists but is not running. BEGIN_INITIAL_DOWNLOAD_REQ
		 * continues it because currentTrxId is not -1, and ABORT_REQ abandons it.
		 */
		RESUMABLE {
			@Override
			void onBeginInitialDownloadRequest(IMapHandler h, DownloadRequest r) {
				begin(h, r);
			}

			@Override
			void onAbortRequest(IMapHandler h) {
				abort(h);
			}
		},
		DOWNLOADING {
			@Override
			void onUpdate(IMapHandler h, Observable o, Object arg) {
				// called on the downloader's thread: only post
				FileDownloader d = (FileDownloader) o;
				// Progress is the bytes of finished items plus this download's count, e.g. 3 MiB
				// done plus 512 KiB gives 3670016. Completion and errors are only posted to the
				// handler's queue, where onItemDownloaded handles them.
				if(d.getState() == DownloadState.DOWNLOADING) {
					h.notifyUiWithBody(ImapMessageType.PROGRESS_IND.ordinal(), Long.valueOf(h.bytesDownloaded + d.getDownloadedBytes()));
				} else if(d.getState() == DownloadState.COMPLETE || d.getState() == DownloadState.ERROR) {
					h.dispatchMessage(ImapMessageType.ITEM_DOWNLOADED_IND.ordinal(), new DownloadStatusResult(d.getKey(), d));
				}
			}

			@Override
			void onItemDownloaded(IMapHandler h, DownloadStatusResult r) {
				if(r.download != h.downloader)
					return;		// from a download cancelled before
				// A download error pends the transaction instead of failing it, so a resume
				// retries the same item while finished items keep their localPath.
				if(r.download.getState() == DownloadState.ERROR) {
					pend(h, ErrorCause.INTERNET_NEEDED, r.download.getError());
					return;
				}
				// Maps the downloader's key (the row id) to trxSeqID so the file is checked
				// against that item's attributes. A file that fails the check is deleted and its
				// localPath stays null, so the item is downloaded again on resume.
				Cursor cursor = h.database.query("IMapUpdateTrxSeq", new String[] { "trxSeqID" }
						, "id = ?", new String[] { String.valueOf(r.downloadId) }, null, null, null);
				cursor.moveToFirst();
				int seq = cursor.getInt(0);
				cursor.close();
				String path = r.download.getFilePath();
				if(!h.isValidZipDownload(path, h.updateDesc.items[seq].attr)) {
					new File(path).delete();
					pend(h, ErrorCause.INTERNET_NEEDED, new ImapDownloadException("Invalid download - " + path));
					return;
				}
				// Setting localPath marks the item as done. downloadNext then picks the next row
				// without one, or extracts when none is left.
				ContentValues values = new ContentValues();
				values.put("localPath", path);
				h.database.update("IMapUpdateTrxSeq", values, "id = ?", new String[] { String.valueOf(r.downloadId) });
				h.bytesDownloaded += new File(path).length();
				downloadNext(h);
			}

			@Override
			void onWifiDisconnected(IMapHandler h) {
				// Losing one interface pends only if no allowed network remains: with
				// WIFI_AND_MOBILE, losing Wi-Fi while mobile is connected keeps the download
				// going.
				checkStillConnected(h);
			}

			@Override
			void onMobileDisconnected(IMapHandler h) {
				checkStillConnected(h);
			}

			@Override
			void onPauseRequest(IMapHandler h) {
				// Unlike pend, pausing sends the UI no message. The transaction and finished items
				// are kept, so RESUME_REQ continues from the next missing item.
				h.cancelDownload();
				h.transitionTo(PENDING);
			}

			@Override
			void onAbortRequest(IMapHandler h) {
				abort(h);
			}
		},
		/**
		 * Extraction runs synchronously inside extract, so messages queued meanwhile are handled
		 * only after the state has moved on; this state only forwards extractor progress.
		 */
		EXTRACTING {
			@Override
			void onUpdate(IMapHandler h, Observable o, Object arg) {
				if(o instanceof ZipExtractor)
					h.notifyUiWithBody(ImapMessageType.PROGRESS_IND.ordinal(), Long.valueOf(h.bytesDownloaded + ((ZipExtractor) o).getBytesDone()));
			}
		},
		/**
		 * Waiting after an error or a pause. RESUME_REQ, or a reconnect of an allowed network,
		 * calls begin without a request, which reuses opType, connectionType and redownload from
		 * the last one.
		 */
		PENDING {
			@Override
			void onResumeRequest(IMapHandler h) {
				begin(h, null);
			}

			@Override
			void onWifiConnected(IMapHandler h) {
				if(h.connectionType == NetworkType.WIFI || h.connectionType == NetworkType.WIFI_AND_MOBILE)
					begin(h, null);
			}

			@Override
			void onMobileConnected(IMapHandler h) {
				if(h.connectionType == NetworkType.MOBILE || h.connectionType == NetworkType.WIFI_AND_MOBILE)
					begin(h, null);
			}

			@Override
			void onAbortRequest(IMapHandler h) {
				abort(h);
			}
		},
		/**
		 * A committed update sits in versioned folders but is not applied yet; UPGRADE_REQ applies
		 * it.
		 */
		WAIT_UPGRADE {
			@Override
			void onUpgradeRequest(IMapHandler h) {
				// The flag's value is the id of the committed update transaction, written by
				// commitTrx.
				Cursor cursor = h.database.query("Kvp", new String[] { "value" }
						, "key = ?", new String[] { "iMapUpdateUpgradeFlag" }, null, null, null);
				cursor.moveToFirst();
				long trxID = cursor.getLong(0);
				cursor.close();
				// each versioned folder's children replace the same-named ones of the navi map folder
				File updateRoot = new File(h.naviMapDestFile, ImapConstants.prefix);
				// Only folders that VersionedFileFilter accepts for trxID are applied. listFiles
				// returns null when the prefix folder is missing, and then nothing is copied.
				File[] dirs = updateRoot.listFiles(new VersionedFileFilter(h, trxID));
				if(dirs != null) {
					for(File dir : dirs) {
						for(File child : dir.listFiles()) {
							MapUtils.replaceDirectory(child, new File(h.naviMapDestFile, child.getName()));
						}
					}
				}
				// The version stored at deploy under <trx>.ver becomes currVer, and the flag and
				// progress total are removed in the same database transaction, so a restart
				// afterwards finds no pending upgrade. The prefix folder is deleted only after
				// that.
				cursor = h.database.query("Kvp", new String[] { "value" }
						, "key = ?", new String[] { trxID + ".ver" }, null, null, null);
				cursor.moveToFirst();
				String version = cursor.getString(0);
				cursor.close();

				h.database.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("value", version);
				h.database.update("Kvp", values, "key = ?", new String[] { "currVer" });
				h.database.delete("Kvp", "key = ? OR key = ?", new String[] { "iMapUpdateUpgradeFlag", "iMapUpdateUpgradeProgressTotal" });
				h.database.setTransactionSuccessful();
				h.database.endTransaction();
				FileUtils.deleteRecursively(updateRoot);

				h.logJournal("[Upgraded] version = " + version);
				h.currentVersion = h.queryCurrentVersion();
				h.notifyUi(ImapMessageType.UPGRADE_RSP.ordinal());
				h.transitionTo(IDLE);
			}
		};

		/**
		 * Hooks for entering and leaving a state; no state overrides them.
		 */
		void onEnter(IMapHandler h) {}

		void onExit(IMapHandler h) {}

		/**
		 * Default for every request: a debug log line and nothing else, so a message the current
		 * state does not expect has no effect.
		 */
		void onInitRequest(IMapHandler h, NaviMapResult r) { ignore(h, "INIT_REQ"); }

		void onBeginInitialDownloadRequest(IMapHandler h, DownloadRequest r) { ignore(h, "BEGIN_INITIAL_DOWNLOAD_REQ"); }

		void onWifiConnected(IMapHandler h) { ignore(h, "WIFI_CONN_IND"); }

		void onWifiDisconnected(IMapHandler h) { ignore(h, "WIFI_DISCONN_IND"); }

		void onMobileConnected(IMapHandler h) { ignore(h, "MOBILE_CONN_IND"); }

		void onMobileDisconnected(IMapHandler h) { ignore(h, "MOBILE_DISCONN_IND"); }

		void onAbortRequest(IMapHandler h) { ignore(h, "ABORT_REQ"); }

		void onItemDownloaded(IMapHandler h, DownloadStatusResult r) { ignore(h, "ITEM_DOWNLOADED_IND"); }

		void onPauseRequest(IMapHandler h) { ignore(h, "PAUSE_REQ"); }

		void onResumeRequest(IMapHandler h) { ignore(h, "RESUME_REQ"); }

		void onCheckUpdateRequest(IMapHandler h) { ignore(h, "CHECK_UPDATE_REQ"); }

		void onUpgradeRequest(IMapHandler h) { ignore(h, "UPGRADE_REQ"); }

		/**
		 * Observer callbacks are dropped silently outside DOWNLOADING and EXTRACTING.
		 */
		void onUpdate(IMapHandler h, Observable o, Object arg) {}

		private void ignore(IMapHandler h, String what) {
			DebugLog.debug("IMap", "Ignored " + what + " - state = " + name());
		}

		/**
		 * Starts or resumes the download: a new transaction when none is current, else the
		 * current one from its first item not downloaded yet. r is null on a resume.
		 */
		static void begin(IMapHandler h, DownloadRequest r) {
			// A request replaces opType, connectionType and redownload; a null r keeps the
			// previous values.
			if(r != null) {
				h.opType = r.type;
				h.connectionType = r.networkType;
				h.redownload = r.redownload;
			}
			// When a local or network precondition fails, the transaction pends instead of
			// failing, so a later reconnect or resume can retry.
			try {
				h.checkAndRestore();
			} catch (ImapIoException e) {
				pend(h, ErrorCause.MEDIA_NOT_AVAILABLE, e);
				return;
			} catch (ImapNetworkException e) {
				pend(h, ErrorCause.INTERNET_NEEDED, e);
				return;
			}
			try {
				h.ensureLoggedIn();
				if(h.currentTrxId == -1) {
					// With no open transaction, a descriptor is fetched for version 0 when a full
					// map is requested or no version is known, and for the current version
					// otherwise. An unusable descriptor (null, no items or a cause set) fails
					// before anything is created.
					IMapUpdateDescData d = h.fetchUpdateDescriptor(h.redownload || h.currentVersion == null ? "0" : h.currentVersion);
					if(d == null || d.items == null || d.items.length == 0 || d.notAvailableCause != NotAvailableCause.NULL.ordinal()) {
						fail(h, new ImapStateException("Map data not available - cause = "
								+ (d == null ? null : NotAvailableCause.values()[d.notAvailableCause])));
						return;
					}
					// The transaction id is the current time in milliseconds. It is cleared again
					// if the space check fails, so no half-made transaction stays current. The
					// workspace must exist before deployDescriptor, which records its path.
					h.currentTrxId = System.currentTimeMillis();
					try {
						h.prepareDownloadWorkspace(d.totalSizeRequired, h.currentTrxId);
					} catch (InsufficientSpaceException e) {
						h.currentTrxId = -1;
						pend(h, ErrorCause.INSUFFICIENT_SPACE, e);
						return;
					}
					h.deployDescriptor(d);
					h.updateDesc = d;
				} else {
					// For an existing transaction, the descriptor is reloaded from <trx>.desc so
					// item indices match the stored rows.
					Cursor cursor = h.database.query("Kvp", new String[] { "value" }
							, "key = ?", new String[] { h.currentTrxId + ".desc" }, null, null, null);
					cursor.moveToFirst();
					h.updateDesc = (IMapUpdateDescData) h.jsonConverter.deserialize(cursor.getString(0));
					cursor.close();
				}
			} catch (ImapIoException e) {
				h.currentTrxId = -1;
				pend(h, ErrorCause.MEDIA_NOT_AVAILABLE, e);
				return;
			} catch (IOException e) {
				pend(h, ErrorCause.INTERNET_NEEDED, e);
				return;
			} catch (Exception e) {		// login refused, mailbox not validated, transaction failed
				fail(h, e);
				return;
			}

			// The total is the sum of all item sizes, and items that already have a localPath
			// count as done: items of 10, 20 and 5 MiB with the first finished give a total of 35
			// MiB and bytesDownloaded of 10 MiB.
			long total = 0;
			h.bytesDownloaded = 0;
			Cursor cursor = h.database.query("IMapUpdateTrxSeq", new String[] { "trxSeqID", "localPath" }
					, "trxID = ?", new String[] { String.valueOf(h.currentTrxId) }, null, null, null);
			while(cursor.moveToNext()) {
				long size = h.updateDesc.items[cursor.getInt(0)].attr.size;
				total += size;
				if(!cursor.isNull(1))
					h.bytesDownloaded += size;
			}
			cursor.close();
			h.notifyUiWithBody(ImapMessageType.PROCEEDING_IND.ordinal()
					, new ProceedingMessage(System.currentTimeMillis(), ImapStage.INITIALDOWNLOAD_DOWNLOADING, total));
			downloadNext(h);
		}

		/**
		 * Downloads the next item of the current transaction, or extracts them all when none is left.
		 */
		static void downloadNext(IMapHandler h) {
			// Rows come in trxSeqID order, so items download in descriptor order. The state
			// becomes DOWNLOADING before the download starts, so its first callbacks reach
			// DOWNLOADING.onUpdate. Any failure abandons the whole transaction, and fail then goes
			// to IDLE.
			Cursor cursor = h.database.query("IMapUpdateTrxSeq", new String[] { "id", "url" }
					, "trxID = ? AND localPath IS NULL", new String[] { String.valueOf(h.currentTrxId) }
					, null, null, "trxSeqID");
			try {
				if(cursor.moveToFirst()) {
					h.transitionTo(DOWNLOADING);
					h.startDownload(cursor.getLong(0), cursor.getString(1), h.currentTrxId);
				} else {
					extract(h);
				}
			} catch (Exception e) {
				h.abandonCurrentTrx();
				fail(h, e);
			} finally {
				cursor.close();
			}
		}

		static void extract(IMapHandler h) {
			// On success, the id moves to lastTrxId and currentTrxId is cleared; an update then
			// waits in WAIT_UPGRADE and a download returns to IDLE. On failure, the transaction is
			// abandoned first, so fail ends in IDLE.
			long trxID = h.currentTrxId;
			h.transitionTo(EXTRACTING);
			h.notifyUiWithBody(ImapMessageType.PROCEEDING_IND.ordinal()
					, new ProceedingMessage(System.currentTimeMillis(), ImapStage.INITIALDOWNLOAD_EXTRACTING, h.updateDesc.totalSizeRequired));
			try {
				h.verifyNaviMapDest(trxID);
				h.extractPendingItems(trxID);	// commits and reports COMPLETE_IND
			} catch (Exception e) {
				h.abandonCurrentTrx();
				fail(h, e);
				return;
			}
			h.lastTrxId = trxID;
			h.currentTrxId = -1;
			h.transitionTo(h.opType == ImapUpdateType.IMAP_UPDATE ? WAIT_UPGRADE : IDLE);
		}

		static void checkStillConnected(IMapHandler h) {
			try {
				h.checkConnectivity(h.connectionType);
			} catch (ImapNetworkException e) {
				h.cancelDownload();
				pend(h, ErrorCause.INTERNET_NEEDED, e);
			}
		}

		/**
		 * Keeps the transaction and its finished items. The UI gets PENDING_IND with the cause,
		 * and PENDING waits for a resume, a reconnect or an abort.
		 */
		static void pend(IMapHandler h, ErrorCause cause, Exception e) {
			h.notifyUiWithBody(ImapMessageType.PENDING_IND.ordinal(), new ErrorResult(cause, e));
			h.transitionTo(PENDING);
		}

		/**
		 * Reports COMPLETE_IND with success false and the error. The next state is RESUMABLE while
		 * a transaction is still open and IDLE otherwise, e.g. after downloadNext has abandoned
		 * it.
		 */
		static void fail(IMapHandler h, Exception e) {
			h.logJournal("Failed - e = " + e);
			h.notifyUiWithBody(ImapMessageType.COMPLETE_IND.ordinal(), new CompleteMessage(false, h.currentVersion, String.valueOf(e), e));
			h.transitionTo(h.currentTrxId == -1 ? IDLE : RESUMABLE);
		}

		/**
		 * Cancels the download, abandons the transaction (workspace deleted, rows stamped
		 * aborted), confirms with ABORT_CNF and always ends in IDLE.
		 */
		static void abort(IMapHandler h) {
			h.cancelDownload();
			h.abandonCurrentTrx();
			h.notifyUi(ImapMessageType.ABORT_CNF.ordinal());
			h.transitionTo(IDLE);
		}
	}

}
