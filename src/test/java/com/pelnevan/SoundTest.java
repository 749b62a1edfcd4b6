/*
 * Checks the sound paths the engine uses. Short WAV clips go through playWavFile and a cached
 * static track, and blocking prompts go through PlaySoundBlock and a streaming track. A malformed
 * file ends the header read instead of hanging, a spoken prompt leaves TTSListArray, and a battery
 * broadcast is answered once. The file shares EngineCallbacksTest.RecordingJni to see the answers
 * sent to the engine, and setUp clears that list and both play queues before Papago starts. The
 * wav helper writes real files in the navi folder, so the code reads actual headers.
 */
package com.pelnevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.ixretix.M11VietMap.PapagoStart;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import tw.com.velrenia.nativeui.NaviScene;

/** Sounds the engine asks for, voice prompts, and the battery level. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCallbacksTest.RecordingJni.class)
public class SoundTest {
    private File navi;

    @Before
    public void setUp() throws Exception {
        navi = PapagoStart.prepare();
        EngineCallbacksTest.RecordingJni.answers.clear();
        PapagoJNI.TTSListArray.clear();
        PapagoJNI.WavFileArray.clear();
        PapagoStart.start();
    }

    /** A PCM WAV file: 16 kHz, mono, 16 bit, the given number of data bytes. */
    private File wav(String name, int dataBytes) throws Exception {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte header: the RIFF size is 36 plus the data length, then a 16-byte
        // fmt chunk for PCM, mono, 16000 Hz, byte rate 16000 × 2 = 32000, block align 2 and 16
        // bits, then the data chunk length.
        h.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataBytes);
        File f = new File(navi, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.write(h.array());
            // The samples are all zero, since only their count matters.
            out.write(new byte[dataBytes]);
        }
        return f;
    }

    @Test
    public void wavSoundsPlayThroughHandlerAndBlockingQueue() throws Exception {
        File click = wav("Click01.wav", 1600);
        PapagoJNI.playWavFile(click.getPath());
        PapagoStart.idle(100);
        // The 1600-byte clip is cached as a static track whose key holds its format and buffer
        // size.
        assertTrue(WavFile.trackCache.containsKey("16000Hz_16bits_MONO:STATIC_buf1600"));

        final File prompt = wav("Prompt.wav", 3200);
        // The blocking call runs on its own thread, as the engine's would, and must come back
        // within the join's 5 s.
        Thread engine = new Thread(() -> PapagoJNI.PlaySoundBlock(prompt.getPath()));
        engine.start();
        engine.join(5000);
        assertFalse("the blocking play returns once the player thread has played it", engine.isAlive());
        assertTrue(WavFile.trackCache.containsKey("16000Hz_16bits_MONO:STREAM"));
        assertEquals(0, PapagoJNI.WAV_time);
    }

    @Test
    public void eachClipPlaysItsOwnSamplesInItsOwnChannels() {
        List<byte[]> written = new ArrayList<>();
        List<Integer> channels = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            written.add(data.clone());
            channels.add(format.getChannelCount());
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // two clicks of one format and size, with other samples
            WavHeader click = new WavHeader(16000, (short) 1, (short) 16, 4);
            WavFile.playWav(click, new byte[] {1, 1, 1, 1}, true, 1);
            WavFile.playWav(click, new byte[] {2, 2, 2, 2}, true, 1);
            // Only the last write is compared: it must hold the second clip's bytes, not the first
            // clip's again.
            assertArrayEquals(new byte[] {2, 2, 2, 2}, written.get(written.size() - 1));

            WavFile.playStream(new WavHeader(16000, (short) 2, (short) 16, 8), new byte[8]);
            assertEquals("a stereo file plays on a stereo track", 2, (int) channels.get(channels.size() - 1));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void fileWithoutDataChunkIsRefused() throws Exception {
        File noData = wav("NoData.wav", 4);
        try (RandomAccessFile f = new RandomAccessFile(noData, "rw")) {
            // Offset 36 is where the data chunk id sits in the 44-byte header, so writing LIST
            // there leaves the file with no data chunk.
            f.seek(36);
            f.write("LIST".getBytes());
        }
        Thread engine = new Thread(() -> PapagoJNI.PlaySound(noData.getPath()));
        // The thread is a daemon, so a read that never ends cannot keep the JVM alive, and the
        // join timeout turns it into a failed assertion.
        engine.setDaemon(true);
        engine.start();
        engine.join(5000);
        assertFalse("the header read ends at the end of the file", engine.isAlive());
    }

    @Test
    public void voicePromptIsSpokenAndLeavesTheQueue() throws Exception {
        Robolectric.buildActivity(NaviScene.class).setup();
        PapagoJNI.playPrilarenTTS("Turn left");
        // Polls the queue up to 50 times, about 2.5 s, sleeping and idling the looper until the
        // prompt is gone.
        for (int i = 0; i < 50 && !PapagoJNI.TTSListArray.isEmpty(); i++) {
            Thread.sleep(50);
            PapagoStart.idle(10);
        }
        assertTrue(PapagoJNI.TTSListArray.isEmpty());
    }

    @Test
    public void batteryLevelReachesEngine() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 35)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0);
        PapagoJNI.mActivity.onResume();   // back from the background: still one report per broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        PapagoStart.idle(100);
        // Exactly one answer, with the value 1 for a level of 35, even though onResume ran again
        // before the broadcast.
        assertEquals("[battery:1]", EngineCallbacksTest.RecordingJni.answers.toString());
    }
}
