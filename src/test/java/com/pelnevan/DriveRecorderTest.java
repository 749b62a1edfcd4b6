/*
 * Checks the drive recorder that the engine controls through PapagoJNI. StartRecordVideo sets
 * recordvideo and adds a camera SurfaceView as the last child of the pane. Papago.videoRecorder
 * starts its MediaRecorder only once that surface's callbacks report it created. Stopping clears
 * the flag and stops the recorder, and a later start or a recreated surface releases the old
 * MediaRecorder first. Files go under the DVR folder of the folder that PapagoStart.prepare
 * returns, and setUp deletes earlier recordings so each test starts with an empty folder.
 */
package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ixretix.M11VietMap.Papago;
import com.ixretix.M11VietMap.PapagoStart;
import com.pelnevan.X8VN.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The drive recorder the engine starts and stops, its files under DVR/, at most 8 kept. */
@RunWith(RobolectricTestRunner.class)
public class DriveRecorderTest {
    private File navi;
    private Papago papago;

    @Before
    public void setUp() throws Exception {
        navi = PapagoStart.prepare();
        papago = PapagoStart.start();
        papago.deleteVideoFiles();
    }

    @Test
    public void engineStartsAndStopsRecordingIntoDvrFolder() {
        PapagoJNI.StopRecordVideo();   // harmless before any start
        PapagoJNI.StartRecordVideo();
        assertEquals(1, PapagoJNI.recordvideo);
        ViewGroup pane = papago.findViewById(R.id.papago_pane);
        SurfaceView camera = (SurfaceView) pane.getChildAt(pane.getChildCount() - 1);
        SurfaceHolder holder = camera.getHolder();
        // Robolectric does not create the surface by itself, so the test calls every registered
        // callback's surfaceCreated and checks the recording state only after that.
        for (SurfaceHolder.Callback c : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        ShadowMediaRecorder recorder = shadowOf(Papago.videoRecorder.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(recorder.getOutputPath().startsWith(navi.getPath() + "/DVR/"));
        assertTrue(new File(navi, "DVR").isDirectory());

        PapagoJNI.StopRecordVideo();
        assertEquals(0, PapagoJNI.recordvideo);
        assertFalse(recorder.getState() == ShadowMediaRecorder.STATE_RECORDING);

        // a new start releases the last recorder and takes the place of its surface
        int children = pane.getChildCount();
        PapagoJNI.StartRecordVideo();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // An equal child count after the second start means the new camera view replaced the old
        // one instead of adding another.
        assertEquals(children, pane.getChildCount());
    }

    @Test
    public void recorderIsReleasedWhenItsSurfaceIsMadeAgainAndWhenRecordingStops() {
        PapagoJNI.StartRecordVideo();
        ViewGroup pane = papago.findViewById(R.id.papago_pane);
        SurfaceHolder holder = ((SurfaceView) pane.getChildAt(pane.getChildCount() - 1)).getHolder();
        Papago.videoRecorder.surfaceCreated(holder);
        MediaRecorder first = Papago.videoRecorder.recorder;
        Papago.videoRecorder.surfaceCreated(holder);   // made again, e.g. back from the background
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(Papago.videoRecorder.recorder).getState());

        PapagoJNI.StopRecordVideo();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(Papago.videoRecorder.recorder).getState());
    }

    @Test
    public void atMostEightRecordingsAreKept() throws Exception {
        new File(navi, "DVR").mkdirs();
        File oldest = new File(Papago.createVideoFilePath());
        oldest.createNewFile();
        // Seven more paths are made without files, eight in all with the first, and the oldest
        // file still exists after the eighth.
        for (int i = 1; i < 8; i++) {
            Papago.createVideoFilePath();
        }
        assertTrue(oldest.exists());
        // The ninth call removes the oldest file before it hands back its own path.
        File ninth = new File(Papago.createVideoFilePath());
        assertFalse("the ninth recording drops the oldest", oldest.exists());
        ninth.createNewFile();

        // ClearDVRPlaylist empties the whole DVR folder, including the ninth file just created.
        PapagoJNI.ClearDVRPlaylist();
        assertEquals(0, new File(navi, "DVR").list().length);
    }
}
