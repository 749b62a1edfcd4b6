// Stand-in for the GPS receiver of a device that runs this app at its target SDK (28), where the
// GpsStatus API still works (Robolectric's own location manager refuses it above API 30). A test or
// run hands it the satellites in view with sendSatellites, as the device's receiver would.
package com.pelnevan;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Keeps GpsStatus listeners in one static list, cleared between tests, that sendSatellites
 * notifies at once.
 */
@Implements(LocationManager.class)
public class ShadowTarget28LocationManager extends ShadowLocationManager {
    private static final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();
    private static GnssStatus satellites = new GnssStatus.Builder().build();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        listeners.add(listener);
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // Ignores its argument, unlike Android, which fills a status passed in and returns it.
        return GpsStatus.create(satellites, 0);
    }

    /** The receiver reports the satellites in view to every GpsStatus listener. */
    public static void sendSatellites(GnssStatus status) {
        satellites = status;
        for (GpsStatus.Listener listener : new ArrayList<GpsStatus.Listener>(listeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }

    @Resetter
    public static void clear() {
        listeners.clear();
        satellites = new GnssStatus.Builder().build();
    }
}
