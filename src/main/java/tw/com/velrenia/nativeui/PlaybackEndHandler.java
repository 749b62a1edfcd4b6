package tw.com.velrenia.nativeui;

import android.os.Handler;
import android.os.Message;

import com.pelnevan.PapagoJNI;
import tw.com.velrenia.util.DebugLog;

/**
 * Handler of playback end events from native UI.
 */
class PlaybackEndHandler extends Handler {
	/**
	 * Reference to NaviScene
	 */
	private final NaviScene naviScene;
	
	PlaybackEndHandler(final NaviScene naviScene) {
		this.naviScene = naviScene;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 502:
			DebugLog.debug(naviScene.logTag, "Get TTS_PLAY_END event!");
			// TTS ends, remove from the list
			if (PapagoJNI.TTSListArray.size() > 0) {
				// The front entry is the one whose speech just ended; the size check skips removal
				// on an empty list.
				PapagoJNI.TTSListArray.remove(0);
			}
			// Cleared after every TTS end event, even when the list was already empty.
			naviScene.pendingFlag = false;
			break;

		case 904:
			DebugLog.debug(naviScene.logTag, "Get PLAY_WAVE_END event!");
			// Wavfile ends, remove from the list
			if (PapagoJNI.WavFileArray.size() > 0) {
				// Same head-first removal as for TTS, applied to the wave file list.
				PapagoJNI.WavFileArray.remove(0);
			}
			naviScene.pendingFlag = false;
			// falls through

		default:
			super.handleMessage(msg);
		}
	}
};
