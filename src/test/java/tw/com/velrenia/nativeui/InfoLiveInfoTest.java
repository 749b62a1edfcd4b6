package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnevan.MjpegInputStream;
import com.pelnevan.MjpegRenderThread;
import com.pelnevan.MjpegView;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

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

    @Test
    public void tabsAreLabelledAndWeatherShowsTodayAndTheWeekAhead() {
        PPGTabWeather tabs = Robolectric.buildActivity(PPGTabWeather.class).setup().get();
        // every tab carries its label (TabHost refuses a tab without one)
        String[] tags = {"parkinfoxy", "parkinfoarea", "weatherinfo", "weatherweek", "roadCondition", "hwroadCondition", "CCTVList"};
        int[] labels = {R.string.ids_native_parkinginfo_by_xy, R.string.ids_native_parkinginfo_by_citytown,
                R.string.ids_native_weather_type_today, R.string.ids_native_weather_type_weeks, R.string.ids_native_roadcondition,
                R.string.ids_native_highway_roadcondition, R.string.ids_native_highway_cctv};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tags[i]);
            assertEquals(tabs.getString(labels[i]), ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel());
        }

        PPGRealInfoWeather today = Robolectric.buildActivity(PPGRealInfoWeather.class).setup().get();
        List<String> areas = InfoScreens.names(today);
        assertEquals(11, areas.size());   // the header, then 5 areas today and 5 tomorrow
        assertEquals("Taipei", areas.get(1));
        assertTrue(InfoScreens.column(InfoScreens.contentList(today), R.id.CityTown).get(1).startsWith("Today "));

        PPGWeatherWeek week = Robolectric.buildActivity(PPGWeatherWeek.class).setup().get();
        assertEquals(Arrays.asList("Taipei", "New Taipei", "Taichung", "Tainan", "Kaohsiung"), InfoScreens.names(week));
        InfoScreens.tap(InfoScreens.contentList(week), 0);
        PPGWeatherWeekDetail detail = Robolectric.buildActivity(PPGWeatherWeekDetail.class,
                InfoScreens.nextStarted(week)).setup().get();
        List<String> expected = new ArrayList<String>(Arrays.asList(detail.getString(R.string.ids_native_weather_week_today)));
        int[] names = {R.string.ids_native_weather_week_monday, R.string.ids_native_weather_week_tuesday,
                R.string.ids_native_weather_week_wednesday, R.string.ids_native_weather_week_thursday,
                R.string.ids_native_weather_week_friday, R.string.ids_native_weather_week_saturday,
                R.string.ids_native_weather_week_sunday};
        for (int i = 1; i <= 6; i++) {
            DayOfWeek day = LocalDate.now().plusDays(i).getDayOfWeek();
            expected.add(detail.getString(names[day.getValue() - 1]));
        }
        assertEquals(expected, InfoScreens.names(detail));
        assertTrue(InfoScreens.column(InfoScreens.contentList(detail), R.id.Dist).get(0)
                .endsWith(detail.getString(R.string.ids_native_weather_degree)));
    }

    @Test
    public void parkingNearThePositionListsTheLotsWithinTheRadiusByDistance() {
        Location here = new Location("gps");
        here.setLongitude(121.5650);
        here.setLatitude(25.0360);
        PapagoJNI.location = here;
        PPGParkingInfoXY near = Robolectric.buildActivity(PPGParkingInfoXY.class).setup().get();
        ListView list = InfoScreens.contentList(near);
        // the radius is the second of ids_native_intarray_parkinginfo_by_xy (1000 m)
        assertEquals(Arrays.asList("Xinyi Plaza Parking", "City Hall Parking"), InfoScreens.column(list, R.id.ParkName));
        assertEquals(Arrays.asList("40 m", "212 m"), InfoScreens.column(list, R.id.ParkDist));
        assertEquals("臺北市 信義區", InfoScreens.column(list, R.id.CityRegion).get(0));

        InfoScreens.tap(list, 1);
        InfoScreens.assertMapOpenedAt(near, 121563700, 25037500);
    }

    @Test
    public void parkingByDistrictReloadsWhenTheCityChanges() {
        PPGParkingInfoArea area = Robolectric.buildActivity(PPGParkingInfoArea.class).setup().get();
        InfoScreens.idle();
        ListView list = (ListView) area.findViewById(R.id.parking_list);
        assertEquals(Arrays.asList("Zhongzheng Hall Parking"), InfoScreens.column(list, R.id.ParkName));

        ((Spinner) area.findViewById(R.id.city_spinner)).setSelection(1);   // Kaohsiung
        InfoScreens.idle();
        assertEquals(Arrays.asList("Xinxing Market Parking"), InfoScreens.column(list, R.id.ParkName));

        ((Spinner) area.findViewById(R.id.town_spinner)).setSelection(7);   // Sanmin
        InfoScreens.idle();
        assertEquals(Arrays.asList("Sanmin Market Parking"), InfoScreens.column(list, R.id.ParkName));
        InfoScreens.tap(list, 0);
        InfoScreens.assertMapOpenedAt(area, 120309500, 22639100);

        ((Spinner) area.findViewById(R.id.city_spinner)).setSelection(0);   // back to Taipei, its first district
        InfoScreens.idle();
        assertEquals(Arrays.asList("Zhongzheng Hall Parking"), InfoScreens.column(list, R.id.ParkName));
    }

    @Test
    public void roadAndFreewayEventsAreListedAndARoadEventOpensOnTheMap() {
        PPGRoadCondition roads = Robolectric.buildActivity(PPGRoadCondition.class).setup().get();
        ListView list = InfoScreens.contentList(roads);
        assertEquals("Collision on Zhongxiao E Rd", InfoScreens.column(list, R.id.ParkName).get(0));
        assertEquals("Zhongxiao E Rd Sec 5", InfoScreens.column(list, R.id.PArkAddr).get(0));
        assertEquals("accident", InfoScreens.column(list, R.id.CityRegion).get(0));
        assertEquals(3, list.getAdapter().getCount());
        InfoScreens.tap(list, 1);
        InfoScreens.assertMapOpenedAt(roads, 121533000, 25058000);

        PPGHighWayRoadCondition freeway = Robolectric.buildActivity(PPGHighWayRoadCondition.class).setup().get();
        assertEquals(Arrays.asList("Freeway 1 km 23 southbound", "Freeway 3 km 41 northbound", "Freeway 1 km 312 northbound"),
                InfoScreens.names(freeway));
    }

    @Test
    public void cctvListShowsOnlyWorkingCamerasAndOpensTheirStream() throws Exception {
        PPGCCTVList cctv = Robolectric.buildActivity(PPGCCTVList.class).setup().get();
        ListView list = InfoScreens.contentList(cctv);
        assertEquals(Arrays.asList(cctv.getString(R.string.ids_native_highway_cctv_n1),
                cctv.getString(R.string.ids_native_highway_cctv_n3), cctv.getString(R.string.ids_native_highway_cctv_n5)),
                InfoScreens.names(cctv));
        assertEquals("Muzha to Xindian", InfoScreens.column(list, R.id.CityTown).get(1));

        InfoScreens.tap(list, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 50 && server.framesSent("N3-S-41.0-M") == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(server.framesSent("N3-S-41.0-M") > 0);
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
    public void cameraViewStreamsAgainAfterItsSurfaceWentAndStopsOnAFailedRead() throws Exception {
        PPGCCTVList cctv = Robolectric.buildActivity(PPGCCTVList.class).setup().get();
        InfoScreens.tap(InfoScreens.contentList(cctv), 1);
        MjpegView view = cctv.mjpegView;
        view.surfaceDestroyed(view.getHolder());   // the app went to the background
        view.setSource(MjpegInputStream.openStream(server.base + "/mjpg?camera=N5-S-2.0-M"));
        view.setSource(MjpegInputStream.openStream(server.base + "/mjpg?camera=N1-N-23.5-M"));
        for (int i = 0; i < 50 && server.framesSent("N1-N-23.5-M") == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(server.framesSent("N1-N-23.5-M") > 0);

        // a camera out of service answers no frames: the render thread ends
        view.setSource(MjpegInputStream.openStream(server.base + "/mjpg?camera=N2-E-5.0-M"));
        view.surfaceCreated(view.getHolder());
        boolean rendering = true;
        for (int i = 0; i < 50 && rendering; i++) {
            Thread.sleep(100);
            rendering = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof MjpegRenderThread);
        }
        assertFalse(rendering);
    }
}
