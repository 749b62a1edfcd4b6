/*
 * Progress result with three fields. toString joins them as name = value pairs.
 */
package tw.com.velrenia.imap;

/**
 * Body of PROCEEDING_IND: when the stage began, the stage and the total the progress counts to.
 */
public class ProceedingMessage extends ImapResult {

	public long time;
	
	public ImapStage stage;
	
	public long total;
	
	public ProceedingMessage(long time, ImapStage stage, long total) {
		this.time = time;
		this.stage = stage;
		this.total = total;
	}

	@Override
	public String toString() {
		return "time = " + time + ", stage = " + stage + ", total = " + total;
	}

}
