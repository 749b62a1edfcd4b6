/*
 * Brings the engine up without going through the launcher. start clears the static state that
 * PapagoJNI and Papago keep between tests, prepares the device and creates the map data folder. It
 * then builds a Papago activity and runs PapagoJNI.init on it. fix feeds a network location
 * straight into the engine's listener, and shown and list read back a screen's ListView and the
 * texts of its rows.
 */
package com.pelnevan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretix.M11VietMap.AppHost;
import com.ixretix.M11VietMap.Papago;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Brings the engine up the way Papago does (PapagoJNI.init), so that screens can be started directly. */
final class EngineFixture {

    private EngineFixture() {
    }

    static Papago start() throws Exception {
        // The app's statics as in a fresh process.
        ShadowPapagoJNI.reset();
        PapagoJNI.StopPAPAGOJNIProc();
        PapagoJNI.latitude = PapagoJNI.longitude = 0;
        PapagoJNI.using_wifi_timer = 0;
        PapagoJNI.gpsRecorder.loading = false;
        PapagoJNI.TTSListArray.clear();
        Papago.isBackgrounded = false;
        Papago.registerState = 0;
        Application app = AppHost.prepareDevice(null);
        File data = new File(app.getExternalFilesDir(null), "NaviFolder/VietMapX10/V25");
        // The data folder may survive from an earlier test, so an existing folder passes as well
        // as a newly made one.
        assertTrue(data.isDirectory() || data.mkdirs());
        Papago.dataDir = data.getPath();
        // appContext is private, so it is set by reflection to the prepared application.
        ReflectionHelpers.setStaticField(Papago.class, "appContext", app);
        // get() only constructs the activity and runs none of its lifecycle callbacks, so init
        // works on an activity that has not been created.
        Papago papago = Robolectric.buildActivity(Papago.class).get();
        // The shared map view exists before init runs, and init must report success.
        PapagoJNI.ShareBitmapView = new BitmapView(app);
        assertTrue(PapagoJNI.init(papago));
        return papago;
    }

    /** A position fix as the network provider reports it. */
    static void fix(double latitude, double longitude) {
        Location location = new Location("network");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        PapagoJNI.gpsListener.onLocationChanged(location);
    }

    /** The texts a list shows in one of its row views, row by row. */
    static List<String> shown(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no view to reuse. A row without a TextView under textId
            // ends in an exception.
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The list a screen builds in code as its content. */
    static ListView list(Activity screen) {
        return find(screen.getWindow().getDecorView());
    }

    /**
     * Searches the view tree depth-first in child order. The first ListView found wins, and null
     * comes back when there is none, so list can return null.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
