/*
 * Helpers shared by the Info*Test classes for starting screens without the app's start-up.
 * engineUp points the engine interface's statics at a fresh application and an unstarted Papago,
 * and engineDown clears them again. The other helpers read rows from list adapters, click rows,
 * pop started intents and check map launches. engineUp must run before any screen is built and
 * engineDown after each test, because the statics outlive a single test.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretix.M11VietMap.AppHost;
import com.ixretix.M11VietMap.Papago;
import com.pelnevan.PapagoJNI;
import com.pelnevan.ShadowPapagoJNI;
import com.pelnevan.X8VN.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The state the start-up leaves behind for the screens of this area (engine initialised, the main
 * activity known), so a test can start a screen directly as the licence check requires.
 */
final class InfoScreens {
    private InfoScreens() {
    }

    static Application engineUp() throws Exception {
        ShadowPapagoJNI.reset();
        Application app = AppHost.prepareDevice(null);
        // get() without setup() runs none of the main activity's lifecycle; the activity only has
        // to exist as PapagoJNI.mActivity.
        Papago papago = Robolectric.buildActivity(Papago.class).get();
        // appContext is private and static, so it is set by reflection with a null target.
        Field appContext = Papago.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, app);
        PapagoJNI.mActivity = papago;
        PapagoJNI.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        PapagoJNI.location = null;
        PapagoJNI.init = true;
        Papago.activityStack.clear();
        Papago.isBackgrounded = false;
        return app;
    }

    /** Leaves the statics as a fresh process has them, for the tests that follow. */
    static void engineDown() throws Exception {
        PapagoJNI.init = false;
        PapagoJNI.mActivity = null;
        PapagoJNI.locationManager = null;
        PapagoJNI.location = null;
        Papago.activityStack.clear();
        Field appContext = Papago.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of one view of every row the list's adapter makes. */
    static List<String> column(ListView list, int viewId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with no convertView, so this works without
            // layout and also covers rows that would be off screen. Every row must hold a TextView
            // with viewId, or this throws.
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    static List<String> names(Activity activity) {
        return column(contentList(activity), R.id.Name);
    }

    static ListView contentList(Activity activity) {
        // Valid only for screens whose content is a single ListView set in code; any other first
        // child fails the cast.
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void tap(ListView list, int position) {
        // The clicked view is a newly built row, and the position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static Intent nextStarted(Activity activity) {
        // Pops the oldest start recorded by the application shadow and returns null when none is
        // left, so each call consumes one start.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The map opened on (x, y) microdegrees: the intent's point and the engine's push pin. */
    static void assertMapOpenedAt(Activity form, int x, int y) {
        Intent map = nextStarted(form);
        assertEquals(MapView.class.getName(), map.getComponent().getClassName());
        JavaSGisObjects gis = (JavaSGisObjects) map.getSerializableExtra("gisobj");
        // The int coordinates are compared as doubles with a tolerance of 1, so a difference of 1
        // microdegree still passes.
        assertEquals(x, gis.pntPnt_X, 1);
        assertEquals(y, gis.pntPnt_Y, 1);
        JavaSMyPOIInfo pin = PapagoJNI.Jni_MapBrowserGetPushPin();
        assertEquals(x, pin.pntGIS_X, 1);
        assertEquals(y, pin.pntGIS_Y, 1);
    }
}
