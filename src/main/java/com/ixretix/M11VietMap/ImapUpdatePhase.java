/*
 * Names an idle phase and two running iMap update phases.
 */
package com.ixretix.M11VietMap;

public enum ImapUpdatePhase {
	NULL,
	RUNNING_IMAP_UPDATE_DOWNLOADEXTRACTING,
	RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE,
}
