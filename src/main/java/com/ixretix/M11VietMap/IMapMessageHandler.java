/*
 * Dispatches iMap module messages by comparing msg.what with ImapMessageType ordinals, plus 9999
 * for GPS replay. Each branch casts msg.obj to that message's payload type and acts on the papago
 * activity and shared Papago statics: dialogs, progress values, the native session and
 * Papago.mapUpdateState. Download indications go to papago.downloadProgressDialog while the state
 * is IMAP_INITIALDOWNLOADING, or to mapUpdateState while it is
 * RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING. Trigger, preference-resume, check-update and upgrade
 * responses are handed to the current state object.
 */
package com.ixretix.M11VietMap;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelnevan.GpsRecord;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.norvedex.util.MapUtils;
import tw.com.velrenia.imap.AvailabilityResult;
import tw.com.velrenia.imap.CompleteMessage;
import tw.com.velrenia.imap.EngineeringModeDialog;
import tw.com.velrenia.imap.ErrorResult;
import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.imap.ImapStage;
import tw.com.velrenia.imap.InitCnfMessage;
import tw.com.velrenia.imap.ProceedingMessage;
import tw.com.velrenia.imap.UpdateKind;
import tw.com.velrenia.imap.VersionedDirFile;
import tw.com.velrenia.util.DebugLog;

/*
 * Handle messages received from the iMap module.
 */
class IMapMessageHandler extends Handler {
	private static final String LOG_TAG = "PAPAGO!Life";

	final Papago papago;

	IMapMessageHandler(final Papago papago) {
		// Handler() with no Looper binds to the Looper of the constructing thread, so this must be
		// built on a thread that has one, and every message is handled there.
		super();
		this.papago = papago;
	}

	@Override
	public void handleMessage(Message msg) {
		DebugLog.debug(LOG_TAG, "Received - what = " + ImapMessageType.nameForOrdinal(msg.what));
		if (msg.obj != null) {
			DebugLog.debug(LOG_TAG, "         - obj = " + msg.obj);
		}

		// INIT_CNF picks one outcome from its InitCnfMessage: exit when success is false, dialog
		// 20 when code is "0", resuming a pending upgrade, or booting the native session.
		if (msg.what == ImapMessageType.INIT_CNF.ordinal()) {
			DebugLog.debug(LOG_TAG, "iMap initialized");
			InitCnfMessage m = (InitCnfMessage) (msg.obj);
			
			// Choose the MapUtils server depending on whether dev mode is on:
			if (EngineeringModeDialog.isImapDevMode()) {
				EngineeringModeDialog.loadDevConfigFile();
				String urlForDevConfigFile = EngineeringModeDialog.getServerUrlReplace();
				if (urlForDevConfigFile == null) {
					MapUtils.useDevServer();
				} else {
					MapUtils.useCustomServer(urlForDevConfigFile);
				}
			} else {
				MapUtils.useProductionServer();
			}

			if (m.success) {
				Papago.locationReady = true;
				// mapVersion takes m.code before the "0" test, so it holds "0" when dialog 20 is
				// shown.
				Papago.mapVersion = m.code;

				if (m.code.compareTo("0") == 0) {
					DebugLog.debug(LOG_TAG, "iMap initialized - inner");
					if (papago.downloadProgressDialog != null) {
						papago.downloadProgressDialog.dismiss();
					}
					
					if (papago.waitProgressDialog != null) {
						papago.waitProgressDialog.dismiss();
					}

					papago.showDialog(20);
				} else {
					DebugLog.debug(LOG_TAG, "Ok, init.");

					if (m.updateKind == UpdateKind.UPDATE_UPGRADE) {
						// Resume the pending upgrade in the preference activity:
						DebugLog.debug(LOG_TAG, "Resume upgrade.");
						// RESUME of an upgrade: UPGRADE_REQ is posted to the service, then the
						// preference activity opens with request code 1; FLAG_ACTIVITY_SINGLE_TOP
						// reuses it if it is already on top.
						Papago.serviceClient.postSignal(ImapMessageType.UPGRADE_REQ.ordinal());
								
						Intent i = new Intent();
						i.setClass(papago, IMapPreferenceActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						papago.startActivityForResult(i, 1);

						Papago.mapUpdateState.setState(ImapUpdateState.IMAP_UPDATE_UPGRADING_THEN_BOOTUP);
						Papago.mapUpdateState.sendEvent(ImapUpdateEvent.ENTER_IMAP_UPDATE_UPGRADING);
					} else {
						DebugLog.debug(LOG_TAG, "Boot up.");
						
						VersionedDirFile.enableAssertions(Papago.dataDir);
						// The TTSEng subfolder of dataDir is the presence check: if it is missing,
						// dataDirReady is cleared and dialog 26 is shown instead of starting the
						// session.
						VersionedDirFile f = VersionedDirFile.create(Papago.dataDir + "TTSEng" + Papago.fileSeparator);
						if (!f.exists()) Papago.dataDirReady = false;						
						if (Papago.dataDirReady == true) {
							papago.startNativeSession();
							
							papago.onResume();

							// The updateKind is kept in mapUpdateState.result, and the update
							// trigger is queued on papago.uiHandler after 10000 ms in dev mode or
							// 20000 ms otherwise.
							Papago.mapUpdateState.result = m.updateKind;
							
							// Send ourselves a delayed message that triggers the update check:
							papago.uiHandler.sendEmptyMessageDelayed(
									ImapMessageType.TRIGGER_IMAP_UPDATE_IND.ordinal(),
									EngineeringModeDialog.isImapDevMode() ? 10000 : 20000);
							
				    		Papago.mapUpdateState.setState(ImapUpdateState.RUNNING);
						} else {
							DebugLog.error(LOG_TAG, "Suicide cuz NAVIFOLDER Not Found");
							papago.showDialog(26);
						}
					}
				}
			} else {
				DebugLog.error(LOG_TAG, "Suicide cuz initCnf is not success");
				Papago.exitApp();
			}
		} else if (msg.what == ImapMessageType.ABORT_CNF.ordinal()) {
			DebugLog.warn(LOG_TAG, "iMap aborted");
			// currentStatus records the last indication received; each branch, including the
			// unknown-message one, overwrites it.
			papago.currentStatus = IndicationType.ABORT_CNF_RECEIVED;
			
			if (papago.downloadProgressDialog != null) {
				papago.downloadProgressDialog.dismiss();
			}
			
			Papago.dialogMessage = papago.getString(R.string.iMapDownloadAborted);
			// removeDialog drops the cached dialog 23, so showDialog creates it again with the new
			// dialogMessage instead of reusing the old one.
			papago.removeDialog(23);
			papago.showDialog(23);
		} else if (msg.what == ImapMessageType.PROCEEDING_IND.ordinal()) {
			Resources res = papago.getResources();
			papago.currentStatus = IndicationType.PROCEEDING_IND_RECEIVED;
			ProceedingMessage m = (ProceedingMessage) (msg.obj);
			papago.lastUpdateTime = m.time;
			
			if (Papago.mapUpdateState.getState() == ImapUpdateState.IMAP_INITIALDOWNLOADING) {
				papago.showDialog(21);

				// Resetting dialogMessage means a stage other than downloading or extracting
				// leaves only the prefix, postfix and separator in the text.
				Papago.dialogMessage = "";				
				if (m.stage == ImapStage.INITIALDOWNLOAD_DOWNLOADING) {
					Papago.dialogMessage = Papago.lineSeparator + res.getString(R.string.iMapDownloadProgressDownloading);
				} else if (m.stage == ImapStage.INITIALDOWNLOAD_EXTRACTING) {
					Papago.dialogMessage = Papago.lineSeparator + res.getString(R.string.iMapDownloadProgressExtracting);
				} else {
					assert false;
				}

				String m2 = res.getString(R.string.iMapDownloadProgressMessagePrefix)
				+ res.getString(R.string.iMapDownloadProgressMessagePostfix)
				+ Papago.lineSeparator 
				+ Papago.dialogMessage;
				// downloadProgressDialog is used without a null check here, so it must already
				// exist whenever the state is IMAP_INITIALDOWNLOADING.
				papago.downloadProgressDialog.setMessage(m2);
				// The long total is narrowed to int; PROGRESS_IND values are narrowed the same
				// way, so progress and max share one scale.
				papago.downloadProgressDialog.setMax((int) m.total);
			} else if (Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
				// Stages arrive as INITIALDOWNLOAD_* values in both modes; during an update they
				// are translated to the UPDATE_* stages stored in mapUpdateState.
				if (m.stage == ImapStage.INITIALDOWNLOAD_DOWNLOADING) {
					Papago.mapUpdateState.setStage(ImapStage.UPDATE_DOWNLOADING);
				} else if (m.stage == ImapStage.INITIALDOWNLOAD_EXTRACTING) {
					Papago.mapUpdateState.setStage(ImapStage.UPDATE_EXTRACTING);
				} else {
					assert false;
				}
				Papago.mapUpdateState.setMax((int) m.total);
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
			}
		} else if (msg.what == ImapMessageType.PENDING_IND.ordinal()) {
			papago.currentStatus = IndicationType.PENDING_IND_RECEIVED;
			ErrorResult e = (ErrorResult) (msg.obj);
			// The ErrorResult text goes to dialog 22 during the initial download, or into
			// mapUpdateState along with a pend event during an update.
			String text = papago.getErrorMessage(e);

			if (Papago.mapUpdateState.getState() == ImapUpdateState.IMAP_INITIALDOWNLOADING) {
				Papago.dialogMessage = text;
				papago.removeDialog(22);
				papago.showDialog(22);
			} else if (Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
				Papago.mapUpdateState.setMessage(text);
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.PEND_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
			} else {
				assert false;
			}
		} else if (msg.what == ImapMessageType.COMPLETE_IND.ordinal()) {
			papago.currentStatus = IndicationType.COMPLETE_IND_RECEIVED;
			if (papago.downloadProgressDialog != null) {
				papago.downloadProgressDialog.dismiss();
			}

			CompleteMessage m = (CompleteMessage) (msg.obj);

			if (Papago.mapUpdateState.getState() == ImapUpdateState.IMAP_INITIALDOWNLOADING) {
				if (m.success) {
					papago.loadStorageDirectory();

					VersionedDirFile.enableAssertions(Papago.dataDir);
					VersionedDirFile f = VersionedDirFile.create(Papago.dataDir + "TTSEng" + Papago.fileSeparator);
					// This only sets the flag to true; if the folder is missing, the earlier value
					// of dataDirReady stays and decides the next step.
					if (f.exists()) Papago.dataDirReady = true;						

					if (Papago.dataDirReady == true) {
						papago.startNativeSession();
						// mapVersion takes the completed version only after the native session
						// starts.
						Papago.mapVersion = m.path;
						papago.onResume();
						// Same boot sequence as INIT_CNF: session, onResume, a trigger after 10000
						// or 20000 ms, then RUNNING.
						papago.uiHandler.sendEmptyMessageDelayed(ImapMessageType.TRIGGER_IMAP_UPDATE_IND.ordinal(),
								EngineeringModeDialog.isImapDevMode() ? 10000 : 20000);
						Papago.mapUpdateState.setState(ImapUpdateState.RUNNING);
					} else {
						DebugLog.error(LOG_TAG, "Suicide");
					}
				} else {
					DebugLog.error(LOG_TAG, m.errorMessage);
					// The user is told only when an exception is attached:
					// OperationCanceledException gives the auth-failed toast, any other gives
					// dialog 23 with the download error; without one it is only logged.
					if (m.exception != null) {
						DebugLog.error(LOG_TAG, m.exception.toString());
						if (m.exception instanceof OperationCanceledException) {
							Toast.makeText(papago.getBaseContext(), R.string.iMapUpdateDialogMessageAuthFailed, Toast.LENGTH_LONG).show();
						} else {
							Papago.dialogMessage = papago.getString(R.string.iMapDownloadError);
							papago.showDialog(23);
						}
					}
				}
			} else if (Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
				// State and stage are reset before the exit event is sent, so whatever handles
				// that event sees RUNNING with stage INVALID.
				Papago.mapUpdateState.setState(ImapUpdateState.RUNNING);
				Papago.mapUpdateState.setStage(ImapStage.INVALID);
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.EXIT_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);

				if (m.success) {
					Toast.makeText(papago.getBaseContext(), R.string.toastIMapUpdateCompleteSuccess, Toast.LENGTH_LONG).show();
				}
				// Nothing is shown here when the update failed.
			} else {
				assert false;
			}
		} else if (msg.what == ImapMessageType.PROGRESS_IND.ordinal()) {
			// PROGRESS_IND must carry a Long; any other payload fails this cast before the dialogs
			// are touched.
			DebugLog.debug(LOG_TAG, ((Long) msg.obj).toString());
			// Any progress report dismisses the continue/retry and wait dialogs, since the
			// transfer is evidently moving again.
			if (papago.continueRetryDialog != null) {
				papago.continueRetryDialog.dismiss();
			}
			
			if (papago.waitProgressDialog != null) {
				papago.waitProgressDialog.dismiss();
			}

			papago.currentStatus = IndicationType.PROGRESS_IND_RECEIVED;

			if (Papago.mapUpdateState.getState() == ImapUpdateState.IMAP_INITIALDOWNLOADING) {
				papago.downloadProgressDialog.setProgress(((Long) msg.obj).intValue());
			} else if (Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING) {
				Papago.mapUpdateState.setProgress(((Long) msg.obj).intValue());
			} else {
				assert false;
			}
		} else if (msg.what == ImapMessageType.TRIGGER_IMAP_UPDATE_IND.ordinal()) {
			// These four messages carry no handling of their own; each calls the matching method
			// on whatever state object mapUpdateState currently holds.
			Papago.mapUpdateState.state.onTriggerUpdate(papago);
		} else if (msg.what == ImapMessageType.IMAP_PREFERENCE_ACTIVITY_USER_RESUME.ordinal()) {
			Papago.mapUpdateState.state.onPreferenceResume(papago);
		} else if (msg.what == ImapMessageType.CHECK_UPDATE_RSP.ordinal()) {
			Papago.mapUpdateState.state.onCheckUpdateResponse(papago, (AvailabilityResult) msg.obj);
		} else if (msg.what == ImapMessageType.UPGRADE_RSP.ordinal()) {
			Papago.mapUpdateState.state.onUpgradeResponse(papago);
		} else if (msg.what == 9999) {
			// Replay the recorded GPS data, wrapping around at the end.
			if (Papago.gpsReplayIndex == PapagoJNI.gpsRecorder.records.size())
				Papago.gpsReplayIndex = 0;
			// The replay needs at least one record. With 3 records the index
			// sequence is 0, 1, 2, 0.
			PapagoJNI.SetGPSRecordData((GpsRecord) PapagoJNI.gpsRecorder.records.get(Papago.gpsReplayIndex));
			// The index is advanced after use, so the next 9999 message replays the following
			// record.
			++Papago.gpsReplayIndex;
		} else {
			// Error!
			papago.currentStatus = IndicationType.INVALID;
			// An unknown what sets status INVALID and shows dialog 23; assert false only throws
			// when the VM runs with assertions enabled.
			papago.showDialog(23);
			assert false;
		}
	}
}
