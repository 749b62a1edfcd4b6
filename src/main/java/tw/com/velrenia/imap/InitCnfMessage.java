/*
 * Initialization result with three fields. toString joins them as name = value pairs.
 */
package tw.com.velrenia.imap;

/**
 * Body of INIT_CNF: code is the current map version ("0" when none is deployed).
 */
public class InitCnfMessage extends ImapResult {

	public boolean success;
	
	public String code;
	
	public UpdateKind updateKind;
	
	public InitCnfMessage(boolean success, String code, UpdateKind updateKind) {
		this.success = success;
		this.code = code;
		this.updateKind = updateKind;
	}

	@Override
	public String toString() {
		return "success = " + success + ", code = " + code + ", updateKind = " + updateKind;
	}

}
