/*
 * Tests the live-info screens (parking, weather, road and freeway events and freeway cameras)
 * against a local server that answers their requests, can hold answers back and counts the camera
 * frames it sends. Screens fetch off the UI thread, so tests repeatedly drain the UI thread's
 * posted work with waitFor until the screen's list appears, then read its rows through
 * InfoScreens. Tapping a row opens the map at the row's point or, for cameras, a dialog streaming
 * from that camera. The engine and server are started before each test and stopped after, and the
 * static PPGTabWeather.liveInfoBase is reset to null.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnevan.MjpegInputStream;
import com.pelnevan.MjpegView;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoLiveInfoTest {
    private LiveInfoServerStub server;

    @Before
    public void setUp() throws Exception {
        InfoScreens.engineUp();
        server = LiveInfoServerStub.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        PPGTabWeather.liveInfoBase = null;
        InfoScreens.engineDown();
    }

    /** Runs the UI thread's posted work until done holds, for five seconds at most. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms, about five seconds; each round first runs the UI work the
        // background answers have posted.
        for (int i = 0; i < 100; i++) {
            InfoScreens.idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        // False on timeout; callers assert on it or, like assertParks, check again afterwards.
        return false;
    }

    /** The screen shows its list (parking by district: its list has rows from an answer). */
    private static boolean listed(Activity screen) {
        ListView parks = (ListView) screen.findViewById(R.id.parking_list);
        // Parking by district keeps its own list, which counts only once an answer has given it an
        // adapter; every other screen counts once a ListView is the first child of its content.
        if (parks != null) return parks.getAdapter() != null;
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof ListView;
    }

    /** Opens the screen and waits for its list, which its answer fills off the UI thread. */
    private static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T up = Robolectric.buildActivity(screen).setup().get();
        assertTrue(waitFor(() -> listed(up)));
        return up;
    }

    private static void assertParks(List<String> expected, ListView list) throws InterruptedException {
        // Waits first, then asserts, so a failure reports the rows last shown.
        waitFor(() -> expected.equals(InfoScreens.column(list, R.id.ParkName)));
        assertEquals(expected, InfoScreens.column(list, R.id.ParkName));
    }

    @Test
    public void tabsAreLabelledAndWeatherShowsTodayAndTheWeekAhead() throws Exception {
        PPGTabWeather tabs = Robolectric.buildActivity(PPGTabWeather.class).setup().get();
        // every tab carries its label (TabHost refuses a tab without one)
        String[] tags = {"parkinfoxy", "parkinfoarea", "weatherinfo", "weatherweek", "roadCondition", "hwroadCondition", "CCTVList"};
        int[] labels = {R.string.ids_native_parkinginfo_by_xy, R.string.ids_native_parkinginfo_by_citytown,
                R.string.ids_native_weather_type_today, R.string.ids_native_weather_type_weeks, R.string.ids_native_roadcondition,
                R.string.ids_native_highway_roadcondition, R.string.ids_native_highway_cctv};
        for (int i = 0; i < tags.length; i++) {
            // Each tab is looked up by its tag and must carry the label string in the same
            // position of labels.
            TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tags[i]);
            assertEquals(tabs.getString(labels[i]), ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel());
        }

        PPGRealInfoWeather today = open(PPGRealInfoWeather.class);
        List<String> areas = InfoScreens.names(today);
        // 1 header + 5 areas today + 5 tomorrow = 11 rows.
        assertEquals(11, areas.size());   // the header, then 5 areas today and 5 tomorrow
        assertEquals("Taipei", areas.get(1));
        assertTrue(InfoScreens.column(InfoScreens.contentList(today), R.id.CityTown).get(1).startsWith("Today "));

        PPGWeatherWeek week = open(PPGWeatherWeek.class);
        assertEquals(Arrays.asList("Taipei", "New Taipei", "Taichung", "Tainan", "Kaohsiung"), InfoScreens.names(week));
        InfoScreens.tap(InfoScreens.contentList(week), 0);
        // The detail screen is built from the intent the week screen started on the tap.
        PPGWeatherWeekDetail detail = Robolectric.buildActivity(PPGWeatherWeekDetail.class,
                InfoScreens.nextStarted(week)).setup().get();
        List<String> expected = new ArrayList<String>(Arrays.asList(detail.getString(R.string.ids_native_weather_week_today)));
        int[] names = {R.string.ids_native_weather_week_monday, R.string.ids_native_weather_week_tuesday,
                R.string.ids_native_weather_week_wednesday, R.string.ids_native_weather_week_thursday,
                R.string.ids_native_weather_week_friday, R.string.ids_native_weather_week_saturday,
                R.string.ids_native_weather_week_sunday};
        // getValue runs from 1 for Monday to 7 for Sunday, so names[getValue() - 1] is that day's
        // label; if tomorrow is a Friday, the first added label is names[4].
        for (int i = 1; i <= 6; i++) {
            DayOfWeek day = LocalDate.now().plusDays(i).getDayOfWeek();
            expected.add(detail.getString(names[day.getValue() - 1]));
        }
        assertEquals(expected, InfoScreens.names(detail));
        // The first row's temperature ends with the degree string.
        assertTrue(InfoScreens.column(InfoScreens.contentList(detail), R.id.Dist).get(0)
                .endsWith(detail.getString(R.string.ids_native_weather_degree)));
    }

    @Test
    public void parkingNearThePositionListsTheLotsWithinTheRadiusByDistance() throws Exception {
        Location here = new Location("gps");
        here.setLongitude(121.5650);
        here.setLatitude(25.0360);
        // The parking search is centred on the engine's location, so it must be set before the
        // screen opens.
        PapagoJNI.location = here;
        PPGParkingInfoXY near = open(PPGParkingInfoXY.class);
        ListView list = InfoScreens.contentList(near);
        // the radius is the second of ids_native_intarray_parkinginfo_by_xy (1000 m)
        assertEquals(Arrays.asList("Xinyi Plaza Parking", "City Hall Parking"), InfoScreens.column(list, R.id.ParkName));
        // Sorted by distance from the position, both within the 1000 m radius.
        assertEquals(Arrays.asList("40 m", "212 m"), InfoScreens.column(list, R.id.ParkDist));
        assertEquals("臺北市 信義區", InfoScreens.column(list, R.id.CityRegion).get(0));

        InfoScreens.tap(list, 1);
        // Row 1, City Hall Parking, opens the map at 121.5637 E 25.0375 N in millionths of a
        // degree.
        InfoScreens.assertMapOpenedAt(near, 121563700, 25037500);
    }

    @Test
    public void parkingByDistrictReloadsWhenTheCityChanges() throws Exception {
        PPGParkingInfoArea area = open(PPGParkingInfoArea.class);
        ListView list = (ListView) area.findViewById(R.id.parking_list);
        assertParks(Arrays.asList("Zhongzheng Hall Parking"), list);

        ((Spinner) area.findViewById(R.id.city_spinner)).setSelection(1);   // Kaohsiung
        assertParks(Arrays.asList("Xinxing Market Parking"), list);

        ((Spinner) area.findViewById(R.id.town_spinner)).setSelection(7);   // Sanmin
        assertParks(Arrays.asList("Sanmin Market Parking"), list);
        InfoScreens.tap(list, 0);
        InfoScreens.assertMapOpenedAt(area, 120309500, 22639100);

        ((Spinner) area.findViewById(R.id.city_spinner)).setSelection(0);   // back to Taipei, its first district
        assertParks(Arrays.asList("Zhongzheng Hall Parking"), list);
    }

    @Test
    public void roadAndFreewayEventsAreListedAndARoadEventOpensOnTheMap() throws Exception {
        PPGRoadCondition roads = open(PPGRoadCondition.class);
        ListView list = InfoScreens.contentList(roads);
        assertEquals("Collision on Zhongxiao E Rd", InfoScreens.column(list, R.id.ParkName).get(0));
        assertEquals("Zhongxiao E Rd Sec 5", InfoScreens.column(list, R.id.PArkAddr).get(0));
        assertEquals("accident", InfoScreens.column(list, R.id.CityRegion).get(0));
        // Three rows, of which the second is tapped below.
        assertEquals(3, list.getAdapter().getCount());
        InfoScreens.tap(list, 1);
        InfoScreens.assertMapOpenedAt(roads, 121533000, 25058000);

        PPGHighWayRoadCondition freeway = open(PPGHighWayRoadCondition.class);
        assertEquals(Arrays.asList("Freeway 1 km 23 southbound", "Freeway 3 km 41 northbound", "Freeway 1 km 312 northbound"),
                InfoScreens.names(freeway));
    }

    @Test
    public void cctvListShowsOnlyWorkingCamerasAndOpensTheirStream() throws Exception {
        PPGCCTVList cctv = open(PPGCCTVList.class);
        ListView list = InfoScreens.contentList(cctv);
        // Only cameras n1, n3 and n5 are listed; row 1 is N3, whose id N3-S-41.0-M the server
        // counts frames for.
        assertEquals(Arrays.asList(cctv.getString(R.string.ids_native_highway_cctv_n1),
                cctv.getString(R.string.ids_native_highway_cctv_n3), cctv.getString(R.string.ids_native_highway_cctv_n5)),
                InfoScreens.names(cctv));
        assertEquals("Muzha to Xindian", InfoScreens.column(list, R.id.CityTown).get(1));

        InfoScreens.tap(list, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(waitFor(() -> server.framesSent("N3-S-41.0-M") > 0));
        // Only the tapped camera streams; the first row's camera sends nothing.
        assertEquals(0, server.framesSent("N1-N-23.5-M"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        InfoScreens.idle();
        assertFalse(dialog.isShowing());
        // closing the dialog closes the stream: the camera sends no more frames
        Thread.sleep(500);
        int sent = server.framesSent("N3-S-41.0-M");
        Thread.sleep(1000);
        assertEquals(sent, server.framesSent("N3-S-41.0-M"));
    }

    @Test
    public void screensAndCameraStreamsAreUpWhileTheirAnswersAreOnTheWay() throws Exception {
        // The server holds each answer back until released: a screen that waited for it on the UI
        // thread would not be up by then (and a device stops network use on that thread).
        List<String> blocked = new ArrayList<String>();
        PPGCCTVList cctv = null;
        for (Class<? extends Activity> screen : Arrays.asList(PPGParkingInfoXY.class, PPGParkingInfoArea.class,
                PPGRealInfoWeather.class, PPGWeatherWeek.class, PPGRoadCondition.class,
                PPGHighWayRoadCondition.class, PPGCCTVList.class)) {
            // Each answer is held until released; the request reaching the server shows setup()
            // returned without waiting for it, and the list must then appear once the answer is
            // released.
            server.hold();
            Activity up = Robolectric.buildActivity(screen).setup().get();
            boolean held = waitFor(() -> server.waiting() > 0);
            server.release();
            if (!held || !waitFor(() -> listed(up))) blocked.add(screen.getSimpleName());
            if (up instanceof PPGCCTVList) cctv = (PPGCCTVList) up;
        }
        assertEquals(Collections.emptyList(), blocked);

        // The same for the camera stream: the dialog must show while the stream's request is still
        // held.
        server.hold();
        InfoScreens.tap(InfoScreens.contentList(cctv), 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(waitFor(() -> server.waiting() > 0));
        server.release();
        assertTrue(waitFor(() -> server.framesSent("N3-S-41.0-M") > 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cameraViewStreamsAgainAfterItsSurfaceWentAndStopsOnAFailedRead() throws Exception {
        PPGCCTVList cctv = open(PPGCCTVList.class);
        InfoScreens.tap(InfoScreens.contentList(cctv), 1);
        assertTrue(waitFor(() -> server.framesSent("N3-S-41.0-M") > 0));
        MjpegView view = cctv.mjpegView;
        // After the surface goes, setting sources must still work: the later source, N1, is the
        // one that streams.
        view.surfaceDestroyed(view.getHolder());   // the app went to the background
        view.setSource(MjpegInputStream.openStream(server.base + "/mjpg?camera=N5-S-2.0-M"));
        view.setSource(MjpegInputStream.openStream(server.base + "/mjpg?camera=N1-N-23.5-M"));
        assertTrue(waitFor(() -> server.framesSent("N1-N-23.5-M") > 0));

        // a camera out of service answers no frames: the render thread ends
        view.setSource(MjpegInputStream.openStream(server.base + "/mjpg?camera=N2-E-5.0-M"));
        // With a camera that sends no frames, the render thread restarted for the new surface must
        // end by itself within five seconds.
        view.surfaceCreated(view.getHolder());
        Thread rendering = ReflectionHelpers.getField(view, "renderThread");
        rendering.join(5000);
        assertFalse(rendering.isAlive());
    }
}
