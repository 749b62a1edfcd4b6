/*
 * Enum of UI-side update states whose behaviour differs by constant: each constant overrides only
 * the callbacks it handles, and the base methods log the call and drop it. RUNNING decides between
 * resuming an interrupted update and asking the service for an update check, then acts on the
 * check result. RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING re-sends a resume request.
 * IMAP_UPDATE_UPGRADING_THEN_BOOTUP closes the preference screen. Shared state lives in the static
 * Papago.mapUpdateState and Papago.updateAvailable.
 */
package com.ixretix.M11VietMap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelnevan.X8VN.R;

import tw.com.velrenia.imap.AvailabilityResult;
import tw.com.velrenia.imap.ImapMessageType;
import tw.com.velrenia.imap.NotAvailableCause;
import tw.com.velrenia.imap.UpdateKind;
import tw.com.velrenia.util.DebugLog;

/**
 * States of the map update as the UI side sees them; ImapUpdateModel holds the current one. Each
 * handler ignores what its state does not expect.
 */
enum ImapUpdateState {
	NULL,
	IMAP_INITIALDOWNLOADING,
	RUNNING {
		@Override
		void onTriggerUpdate(Papago papago) {
			// The result is cleared before the download restarts, so a later trigger in this state
			// takes the check path instead of resuming again.
			if (Papago.mapUpdateState.result == UpdateKind.UPDATE) {
				// an update was interrupted: resume it
				Papago.mapUpdateState.result = UpdateKind.NONE;
				papago.startMapUpdateDownload();
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.ENTER_RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING);
			} else if (papago.getSharedPreferences("com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE)
					.getBoolean(papago.getResources().getString(R.string.prefIMapUpdateAutoCheckKey), true)
					&& Papago.accountManager.getAccountsByType("com.goyourlife.wsfms").length > 0) {
				// Reached only when no interrupted update is pending, auto-check is on (true when
				// the key has never been saved) and at least one account of that type exists.
				// Otherwise the trigger does nothing.
				Papago.serviceClient.postSignal(ImapMessageType.CHECK_UPDATE_REQ.ordinal());
			}
		}

		@Override
		void onCheckUpdateResponse(Papago papago, AvailabilityResult result) {
			// The editor is opened for every response, but only the first two branches commit it.
			// commit writes the preference synchronously before the event is sent.
			SharedPreferences.Editor editor = papago.getSharedPreferences("com.ixretix.M11VietMap_preferences", Context.MODE_PRIVATE).edit();
			// A cause other than the two tested below produces no event and no preference write.
			if (result.isAvailable) {
				editor.putBoolean(papago.getResources().getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), true).commit();
				Papago.updateAvailable = true;
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.USER_APPROVAL_NEEDED);
				// the preference screen asks the user (it replays the last event when it starts observing)
				papago.startActivity(new Intent(papago, IMapPreferenceActivity.class));
			} else if (result.notAvailableCause == NotAvailableCause.EMAILBOX_NOT_YET_VALIDATED) {
				editor.putBoolean(papago.getResources().getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), true).commit();
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.EMAILBOX_NOT_YET_VALIDATED);
			} else if (result.notAvailableCause == NotAvailableCause.ALREADY_UP_TO_DATE) {
				Papago.mapUpdateState.sendEvent(ImapUpdateEvent.ALREADY_UP_TO_DATE);
			}
		}
	},
	RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING {
		@Override
		void onPreferenceResume(Papago papago) {
			// Each resume of the preference screen during download or extraction sends RESUME_REQ
			// again; the service receives one request per resume.
			Papago.serviceClient.postSignal(ImapMessageType.RESUME_REQ.ordinal());
		}
	},
	IMAP_UPDATE_UPGRADING_THEN_BOOTUP {
		@Override
		void onUpgradeResponse(Papago papago) {
			// ends the preference screen started for result 1; Papago.onActivityResult then boots anew
			papago.finishActivity(1);
		}
	};

	/**
	 * The entry and exit hooks only write a log line, so a change of state has no side effect
	 * here.
	 */
	static void enterState(ImapUpdateState state, ImapUpdateModel model) {
		DebugLog.debug("PapagoStatus", "enter " + state.name());
	}

	static void exitState(ImapUpdateState state, ImapUpdateModel model) {
		DebugLog.debug("PapagoStatus", "exit " + state.name());
	}

	/**
	 * The base handlers below are what a constant gets when it does not override them: the call is
	 * logged as ignored and dropped, never failed.
	 */
	void onTriggerUpdate(Papago papago) {
		DebugLog.debug("PapagoStatus", "onTriggerUpdate() ignored - state = " + name());
	}

	void onPreferenceResume(Papago papago) {
		DebugLog.debug("PapagoStatus", "onPreferenceResume() ignored - state = " + name());
	}

	void onCheckUpdateResponse(Papago papago, AvailabilityResult result) {
		DebugLog.debug("PapagoStatus", "onCheckUpdateResponse() ignored - state = " + name());
	}

	void onUpgradeResponse(Papago papago) {
		DebugLog.debug("PapagoStatus", "onUpgradeResponse() ignored - state = " + name());
	}
}
