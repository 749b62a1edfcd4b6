/*
 * Checks that the simulated drive moves only while the PapagoJNI engine loop runs. setUp gives a
 * network fix, searches for a place, routes to the first result and starts the simulation. The
 * test then idles with the loop running, restarted and stopped, and checks each time whether a
 * route is still active.
 */
package com.pelnevan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.velrenia.nativeui.JavaSGisObjects;

import static org.robolectric.Shadows.shadowOf;

/** The engine loop (MainProcTask, every 100 ms on PapagoJNI.handler) drives the simulated car. */
@RunWith(RobolectricTestRunner.class)
public class EngineLoopTest {

    @Before
    public void startEngine() throws Exception {
        EngineFixture.start();
        EngineFixture.fix(21.0200, 105.8540);
        // A destination found by the POI search, then a simulated drive to it.
        PapagoJNI.FindResultItems.clear();
        PapagoJNI.Jni_QPinFindtoResult(1, "lăng", -1, -1);
        // Jni_NaviMapToNavi takes the first entry of FindResultItems, so the search must add at
        // least one result to the list cleared above.
        PapagoJNI.Jni_NaviMapToNavi((JavaSGisObjects) PapagoJNI.FindResultItems.get(0));
        PapagoJNI.Jni_StartSimulation();
    }

    private static void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs the tasks that fall due
        // meanwhile, so many seconds of loop time pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The drive to the destination (about 3.8 km at the simulation's 50 km/h) takes about 280 s of loop time. */
    @Test
    public void theSimulatedDriveRunsOnlyWhileTheLoopDoes() {
        idle(400);
        assertTrue(PapagoJNI.isRoute());

        PapagoJNI.ReStartJNIProc();
        idle(200);
        assertTrue(PapagoJNI.isRoute());

        PapagoJNI.StopPAPAGOJNIProc();
        idle(400);
        assertTrue(PapagoJNI.isRoute());

        // The drive goes on from where it stopped, and reaching the destination ends the navigation.
        PapagoJNI.ReStartJNIProc();
        idle(100);
        assertFalse(PapagoJNI.isRoute());
    }
}
