/*
 * Sets up the app as the navigation tests need it and gives them helpers for reading its screens.
 * boot must come first in each test. It resets the shared static state, creates the map folders,
 * creates Papago, starts its engine session and empties the start queue. It leaves app and papago
 * in static fields that the other helpers use. Those helpers advance the main looper, pop started
 * intents, build activities from intents or classes, and read row names from list adapters.
 */
package tw.com.velrenia.nativeui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixretix.M11VietMap.AppHost;
import com.ixretix.M11VietMap.Papago;
import com.pelnevan.PapagoJNI;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Start-up shared by the Nav*Test classes: the device, the main activity's own engine session (as after a
 * present map), then the map, navigation and search screens started as the app starts them.
 */
final class NavFixture {
    static Application app;
    static Papago papago;

    private NavFixture() {
    }

    /**
     * With a map folder present, Papago is created and its engine session (startNativeSession, which runs
     * PapagoJNI.init) is started, as after the start-up handshake.
     */
    static Papago boot() throws Exception {
        // Robolectric runs the @Resetter of its own shadows only, so the engine stand-in and the GPS receiver start
        // each test from their first state here.
        com.pelnevan.ShadowPapagoJNI.reset();
        com.pelnevan.ShadowTarget28LocationManager.clear();
        app = AppHost.prepareDevice(null);
        // The registration counter is a static of the engine interface: a test run before this one may have
        // counted an overdue check, which would make every drive screen exit the app.
        java.lang.reflect.Field regStatus = PapagoJNI.class.getDeclaredField("m_nRegStatus");
        regStatus.setAccessible(true);
        regStatus.setInt(null, 9999);
        // A fix that a test before this one gave would still place the car.
        org.robolectric.util.ReflectionHelpers.setStaticField(PapagoJNI.class, "latitude", 0);
        org.robolectric.util.ReflectionHelpers.setStaticField(PapagoJNI.class, "longitude", 0);
        // The folders are created before Papago, so a map folder is present when its session
        // starts.
        new File(app.getExternalFilesDir(null), "NaviFolder/VietMapX10/V25").mkdirs();
        new File(app.getExternalFilesDir(null), "NaviFolder/VietMapX10/Maps").mkdirs();
        // Only create() runs, not start or resume. The private startNativeSession is then called
        // by reflection, since nothing in this setup calls it otherwise.
        papago = Robolectric.buildActivity(Papago.class).create().get();
        Method start = Papago.class.getDeclaredMethod("startNativeSession");
        start.setAccessible(true);
        start.invoke(papago);
        // 100 ms of looper time lets the session's posted work run. drainStarted then drops the
        // activities start-up launched, so a test's nextStarted sees only its own starts.
        idle(100);
        drainStarted();
        return papago;
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due in that
        // span; tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void drainStarted() {
        // Each test of the loop condition pops one intent, so the loop ends once the queue is
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next started activity of the given class (others started before it are skipped), or null. */
    static Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent;
        // Non-matching intents are popped and lost, so a later call cannot find a start skipped
        // here. Intents without a component, such as a chooser, are always skipped.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent without one fails here.
        // setup() runs the lifecycle from create through resume.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The names shown by a result list's rows (the Name view of each row its adapter makes). */
    static java.util.List<String> rowNames(android.widget.AdapterView<?> list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with no convertView, so rows are read without layout, and each
            // must hold a Name TextView or this throws.
            android.view.View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) list);
            names.add(((android.widget.TextView) row.findViewById(com.pelnevan.X8VN.R.id.Name)).getText().toString());
        }
        return names;
    }

    /** The list of a screen that sets a code-built ListView as its content. */
    static android.widget.ListView contentList(Activity activity) {
        return (android.widget.ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static <T extends Activity> T open(Class<T> cls) {
        // The intent names only the class, so the screen starts with no extras.
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }
}
