/*
 * Gives tests one shared way to bring the app to a known starting point and then start it. prepare
 * must run first, in @Before, because it resets the engine and app statics that an earlier test in
 * the same JVM may have changed. start builds Papago and then polls until PapagoJNI.init is set.
 * idle and nextStarted let a test move the main looper forward and take the started-activity queue
 * one intent at a time.
 */
package com.ixretix.M11VietMap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelnevan.PapagoJNI;
import com.pelnevan.ShadowPapagoJNI;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Test support: a device with the map data already deployed where the app searches for it
 * (NaviFolder/VietMapX10/V25 under the app's files folder), the app's statics as in a fresh
 * process, and a way to start Papago up to a running engine.
 */
public final class PapagoStart {
    private PapagoStart() {
    }

    /** Prepares the device and lays out the map data folder; returns it (Papago.dataDir once found). */
    public static File prepare() throws Exception {
        // Robolectric runs the @Resetter of its own shadows only: the engine stand-in starts from its first state here.
        ShadowPapagoJNI.reset();
        // null means no map server is given, unlike the download tests, which pass theirs.
        Application app = AppHost.prepareDevice(null);
        File navi = new File(app.getExternalFilesDir(null), "NaviFolder/VietMapX10");
        new File(navi, "V25").mkdirs();
        new File(navi, "TTSEng").mkdirs();
        // Robolectric gives every test a fresh Application but keeps class statics, so each of
        // these would otherwise carry its value over from the previous test.
        Papago.activityStack.clear();
        Papago.dialogPending = false;
        Papago.registerDialogShown = false;
        Papago.isBackgrounded = false;
        Papago.registerState = 0;
        Papago.streamAudio = null;
        PapagoJNI.init = false;
        PapagoJNI.layoutstatus = 0;
        PapagoJNI.ShareBitmapView = null;
        return navi;
    }

    /** Builds Papago from the intent and runs the main looper until the engine has started. */
    public static Papago start(Intent intent) throws Exception {
        Papago papago = Robolectric.buildActivity(Papago.class, intent).setup().get();
        // Polls at most 100 rounds of 100 ms of looper time plus 20 ms of real sleep. It returns
        // without error if init stays false, so callers check PapagoJNI.init themselves.
        for (int i = 0; i < 100 && !PapagoJNI.init; i++) {
            idle(100);
            Thread.sleep(20);
        }
        return papago;
    }

    public static Papago start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs the main looper for the given time (never long enough for the 10 s map-update trigger). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started activity of the class, skipping others; null if none. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        // Intents for other classes are taken off the queue and dropped, and so are intents
        // without a component, so a later call cannot find them; the loop stops at the first match
        // or when the queue is empty.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }
}
