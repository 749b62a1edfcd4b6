/*
 * Checks under Robolectric how the app reacts to leaving the foreground. A close-system-dialogs
 * broadcast with reason "homekey" must post notification 919, set Papago.isBackgrounded and drop
 * every location listener. onResume must then undo all three. setUp resets the app statics through
 * PapagoStart.prepare and turns on the GPS and network providers before any activity starts.
 */
package com.ixretix.M11VietMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.pelnevan.PapagoJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home key sends the app to the background (notification, GPS off); resuming turns GPS back on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        PapagoStart.prepare();
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The providers are enabled before the app starts, so the first location request made
        // during start finds them on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void homeKeySuspendsTrackingAndResumeRestartsIt() throws Exception {
        Papago papago = PapagoStart.start();
        // PapagoStart.start has already waited for the engine flag, so the GPS listener registered
        // during start is checked at once.
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(PapagoJNI.gpsListener));

        // Robolectric delivers the broadcast through the main looper, so nothing changes until the
        // idle that follows runs it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        PapagoStart.idle(100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(919));
        assertTrue(Papago.isBackgrounded);
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());

        // onResume is called directly on the instance instead of by driving the activity
        // lifecycle, and it must restore tracking and remove notification 919.
        papago.onResume();
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(PapagoJNI.gpsListener));
        assertNull(shadowOf(notifications).getNotification(919));
        assertTrue(!Papago.isBackgrounded);
    }
}
