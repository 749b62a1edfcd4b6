// Stand-in for libTTSUtil, the text-to-speech library behind com.prilaren.engine.PlayStreamMgr's native
// methods, which cannot be had. This Robolectric shadow "speaks" each text of a playlist as silence sized
// from the text (16 kHz, 16-bit mono PCM, as AudioStreamCallback plays it) and hands the PCM to the app's
// AudioCallback through PlayStreamMgr.runCallbackMethod, as the library does, so the Java player runs.
package com.prilaren.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

/**
 * Speaks nothing: each character becomes 80 ms of silent 16-bit PCM, sent synchronously on the
 * caller's thread in 3200-byte chunks, then 3200 bytes of pause. For example, "hi" gives 2 * 80 *
 * 16000 * 2 / 1000 = 5120 bytes, sent as 3200 and 1920, then the pause. stop() is only seen
 * between chunks. init needs an existing directory.
 */
@Implements(PlayStreamMgr.class)
public class ShadowPlayStreamMgr {

    static final int SAMPLE_RATE = 16000;
    /** Speaking time per character of text. */
    static final int MS_PER_CHARACTER = 80;
    /** PCM handed over per callback: 100 ms. */
    static final int CHUNK_BYTES = SAMPLE_RATE * 2 / 10;

    @RealObject
    private PlayStreamMgr real;

    private boolean ready;
    private volatile boolean processing;
    private volatile boolean stopped;

    /** Needs the folder of the language data. */
    @Implementation
    protected boolean init(String savePath, String languagePath) {
        ready = languagePath != null && new File(languagePath).isDirectory();
        return ready;
    }

    /** Each text becomes its PCM (TTS stream), followed by 100 ms of pause (SIL stream); stop() cuts it short. */
    @Implementation
    protected boolean process(Object[] playlist) {
        if (!ready || playlist == null) return false;
        processing = true;
        stopped = false;
        try {
            for (Object text : playlist) {
                int bytes = String.valueOf(text).length() * MS_PER_CHARACTER * SAMPLE_RATE * 2 / 1000;
                for (int sent = 0; sent < bytes && !stopped; sent += CHUNK_BYTES) {
                    deliver(PlayStreamMgr.STREAM_AUDIO_TYPE_TTS, new byte[Math.min(CHUNK_BYTES, bytes - sent)]);
                }
                if (stopped) return false;
                deliver(PlayStreamMgr.STREAM_AUDIO_TYPE_SIL, new byte[CHUNK_BYTES]);
            }
            return true;
        } finally {
            processing = false;
        }
    }

    private void deliver(int streamType, byte[] pcm) {
        ReflectionHelpers.callInstanceMethod(real, "runCallbackMethod", ClassParameter.from(int.class, streamType),
                ClassParameter.from(byte[].class, pcm), ClassParameter.from(int.class, pcm.length));
    }

    @Implementation
    protected boolean isProcessing() {
        return processing;
    }

    @Implementation
    protected void stop() {
        stopped = true;
    }

    @Implementation
    protected void release() {
        stopped = true;
        ready = false;
    }
}
