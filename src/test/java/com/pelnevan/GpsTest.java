/*
 * Feeds simulated locations through Robolectric's LocationManager shadow into the engine and
 * checks PapagoJNI's latitude, longitude and Jni_NaviGetSpeed. Network fixes count at once and are
 * dropped after a silence. GPS fixes count only after a satellite status with satellites in the
 * fix has been sent. The engineering menu can replay a recorded text file into the engine or write
 * live fixes to one, and tearDown turns playback off so it does not carry into the next test.
 */
package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;

import com.ixretix.M11VietMap.Papago;
import com.ixretix.M11VietMap.PapagoStart;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.velrenia.imap.EngineeringModeDialog;

/** The GPS feed into the engine, its timeout, and the engineering menu's record replay. */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        PapagoStart.prepare();
        PapagoJNI.using_wifi_timer = 0;
        PapagoJNI.latitude = PapagoJNI.longitude = 0;
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PapagoStart.start();
    }

    @After
    public void tearDown() {
        EngineeringModeDialog.setGpsPlayback(false);
    }

    /**
     * All fixes carry one fixed timestamp, and the speed is in metres per second, as Location
     * holds it.
     */
    private static Location fix(String provider, double lat, double lon, float metresPerSecond) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(metresPerSecond);
        l.setTime(1700000000000L);
        return l;
    }

    @Test
    public void networkFixReachesEngineUntilItTimesOut() {
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 10.7769, 106.7009, 10f));
        PapagoStart.idle(100);
        // 10.7769 and 106.7009 become whole numbers scaled by a million, and 10 m/s reads back as
        // 36 km/h.
        assertEquals(10776900, PapagoJNI.latitude);
        assertEquals(106700900, PapagoJNI.longitude);
        assertEquals(36, PapagoJNI.Jni_NaviGetSpeed());

        // no fix for more than 10 s: the 3 s watchdog reports the fix lost
        PapagoStart.idle(13000);
        assertEquals(0, PapagoJNI.Jni_NaviGetSpeed());
    }

    @Test
    public void gpsFixCountsOnlyWithSatellitesInFix() {
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 10.7769, 106.7009, 10f));
        PapagoStart.idle(100);
        // Without a satellite status the GPS fix is not used, so the speed stays 0.
        assertEquals(0, PapagoJNI.Jni_NaviGetSpeed());

        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int svid = 1; svid <= 4; svid++) {
            // Four GPS satellites at different azimuths, each marked as used in the fix.
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 35f, 45f, 90f * svid, true, true, true, false, 0f, false, 0f);
        }
        ShadowTarget28LocationManager.sendSatellites(sky.build());
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 10.7770, 106.7010, 10f));
        PapagoStart.idle(100);
        // The second fix, sent after the satellites, is the one that reaches the engine.
        assertEquals(10777000, PapagoJNI.latitude);
        assertEquals(36, PapagoJNI.Jni_NaviGetSpeed());
    }

    @Test
    public void recordedFileReplaysIntoEnginePosition() throws Exception {
        File log = File.createTempFile("papgo_gps", ".txt");
        try (FileWriter w = new FileWriter(log)) {
            // Comma-separated samples in the layout the recorder writes. The third, fourth and
            // sixth fields of the first line are what the test expects as latitude, longitude and
            // speed.
            w.write("2,90,10776900,106700900,5,36,8,1700000000000\n");
            w.write("2,95,10777900,106701900,5,40,8,1700000001000\n");
        }
        // what the engineering menu's file picker does
        PapagoJNI.gpsRecorder.inputPath = log.getPath();
        EngineeringModeDialog.setGpsPlayback(true);
        // Polls with real sleeps and looper idling, for up to about 3 s, until the first sample's
        // latitude shows.
        for (int i = 0; i < 30 && PapagoJNI.latitude != 10776900; i++) {
            Thread.sleep(100);
            PapagoStart.idle(10);
        }
        assertEquals(10776900, PapagoJNI.latitude);
        assertEquals(106700900, PapagoJNI.longitude);
        assertEquals(36, PapagoJNI.Jni_NaviGetSpeed());

        // real fixes are ignored while a recording plays
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 21.0, 105.8, 1f));
        PapagoStart.idle(10);
        assertEquals(10776900, PapagoJNI.latitude);
        log.delete();
    }

    @Test
    public void stoppingARecordingWritesItsLastSamples() throws Exception {
        EngineeringModeDialog.setGpsRecording(true);
        File log = File.createTempFile("papgo_gps", ".txt");
        // filePath is private on GpsLogger, so it is set by reflection to a temporary file.
        Field path = GpsLogger.class.getDeclaredField("filePath");   // not on /sdcard here
        path.setAccessible(true);
        path.set(PapagoJNI.gpsRecorder, log.getPath());
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 10.7769, 106.7009, 10f));
        PapagoStart.idle(100);
        // The file is read only after recording is turned off, since stopping is what writes the
        // samples out.
        EngineeringModeDialog.setGpsRecording(false);
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(1, lines.size());
        // The line has the replay layout: a leading 2, then latitude, longitude and speed 36 in
        // the third, fourth and sixth fields. The other numbers may vary.
        assertTrue(lines.get(0), lines.get(0).matches("2,-?\\d+,10776900,106700900,-?\\d+,36,.*"));
        log.delete();
    }
}
