/*
 * Drives the navigation screen NaviScene end to end under Robolectric, with a fresh NavFixture
 * boot for every test. Routes are built from map searches, GPS fixes are fed to
 * PapagoJNI.gpsListener, and touches and button clicks go to the screen. The paused main looper is
 * advanced with idle(ms) so the engine and the screen's timers can act. Results are read from the
 * engine interface and from the views, started screens are picked from the start queue with
 * nextStarted, and quick-menu entries are located by label through indexOf.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.ShadowPapagoJNI;
import com.pelnevan.X8VN.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavDriveSceneTest {
    @Before
    public void setUp() throws Exception {
        boot();
        // A trial with days left: the drive screen stays up (an expired one exits the app).
        ShadowPapagoJNI.setTrialDaysLeft(30);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void routeToAPlaceIsDrivenInSimulationWithItsTurnsAndEndsFromTheQuickMenu() throws Exception {
        // Navigate to the post office from the map.
        MapView map = NavMapViewTest.browse("Buu dien Ha Noi");
        map.findViewById(R.id.map_pan_mode_startnavi).performClick();
        // nextStarted(NaviScene.class) skips any other starts the map queued, and 1500 ms of idle
        // then lets the route be computed before it is checked.
        NaviScene drive = open(nextStarted(NaviScene.class));
        idle(1500);
        assertTrue(PapagoJNI.isRoute());
        assertTrue(text(drive, R.id.navi_txt_citytown), text(drive, R.id.navi_txt_citytown).startsWith("Hà Nội"));

        // The route plan from the quick menu lists the manoeuvres; its simulation option drives them.
        drive.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog quick = ShadowAlertDialog.getLatestAlertDialog();
        // Entry 8 of the quick menu's string array is found by its label, so the click hits the
        // right row whatever entries the dialog shows.
        int plan = indexOf(quick, drive.getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item)[8]);
        shadowOf(quick).clickOnItem(plan);
        PPGRouteResultList routeList = open(nextStarted(PPGRouteResultList.class));
        List<String> steps = rowNames(contentList(routeList));
        assertTrue(steps.toString(), steps.size() >= 2);
        // The menu item id is the simulation option's string id, and clickMenuItem returns true
        // only when the screen handled it.
        assertTrue(shadowOf(routeList).clickMenuItem(R.string.ids_native_route_option_simulation));
        assertTrue(PapagoJNI.Jni_IsSimulation());
        // Choosing simulation starts NaviScene again, but the test keeps driving the earlier
        // instance and calls onResume on it itself.
        assertNotNull(nextStarted(NaviScene.class));

        drive.onResume();
        // Two seconds of simulated driving lets the next-turn view attach and the distance and
        // speed fields fill. The speed field must show Jni_NaviGetSpeed as a plain integer and be
        // non-zero.
        idle(2000);
        assertTrue(drive.naviInfoViews.nextTurnDist.isAttachedToWindow());
        assertNotEquals("--", text(drive, R.id.navi_info_dest_dist));
        assertEquals(Integer.toString(PapagoJNI.Jni_NaviGetSpeed()), text(drive, R.id.navi_txt_nowspeed));
        assertNotEquals("0", text(drive, R.id.navi_txt_nowspeed));
        TextView nextTurn = drive.naviInfoViews.nextTurnDist;
        assertFalse(nextTurn.getText().toString().isEmpty());

        // Stop from the quick menu: the route ends and its window closes.
        drive.removeDialog(101);
        drive.quickMenuShown = false;
        // Dialog 101 was removed and quickMenuShown cleared before this second MENU press, so the
        // latest alert dialog read next is a newly built menu.
        drive.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        quick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quick).clickOnItem(indexOf(quick, drive.getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item)[0]));
        assertFalse(PapagoJNI.isRoute());
        // Entry 0 ends the route at once, and 300 ms of idle lets the screen detach the next-turn
        // window afterwards.
        idle(300);
        assertFalse(drive.naviInfoViews.nextTurnDist.isAttachedToWindow());
    }

    @Test
    public void quickFindHomeWithoutHomeAsksForOneAndWithHomeDrivesThere() throws Exception {
        NaviScene drive = open(NaviScene.class);
        idle(300);
        drive.findViewById(R.id.navi_img_quick_find).performClick();
        AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
        // The find dialog has 7 entries, and entry 0 is the one this test uses both times.
        assertEquals(7, find.getListView().getAdapter().getCount());
        shadowOf(find).clickOnItem(0);
        assertEquals(drive.getString(R.string.ids_native_alert_msg5), ShadowToast.getTextOfLatestToast());
        assertEquals(1, nextStarted(PPGMyPOIList.class).getIntExtra("Status", 0));

        // With a home saved in My POI, the same choice routes there.
        JavaSMyPOIInfo home = new JavaSMyPOIInfo();
        home.wszName = "Home";
        home.wszAddr = "10 Hoàng Diệu";
        home.wszTel = "";
        home.pntGIS_X = 105840000;
        home.pntGIS_Y = 21036200;
        home.nIsHome = 1;
        // With nIsHome set to 1, this save gives the engine a home for the same choice to route
        // to.
        PapagoJNI.Jni_SaveMyPOI(home);
        // Dialog 104 is removed so the next click builds the find dialog again. The route's
        // destination name is then the home record's name.
        drive.removeDialog(104);
        drive.findViewById(R.id.navi_img_quick_find).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(PapagoJNI.isRoute());
        assertEquals("Home", PapagoJNI.iPoiP2pGetDestNameNative());
    }

    @Test
    public void touchOnTheMapPansZoomsAndNavigatesToThePannedPlaceThenBackRecentres() throws Exception {
        NaviScene drive = open(NaviScene.class);
        idle(1500);
        // car is the screen object before any pan, the reference for the east, north and recentre
        // checks below.
        JavaSGisObjects car = PapagoJNI.Jni_GetScreenObject();
        // width and height are the engine's screen size, and every gesture starts at its centre.
        int w = PapagoJNI.width, h = PapagoJNI.height;

        // A finger on the bare map opens pan mode; dragging it left moves the map east.
        long now = android.os.SystemClock.uptimeMillis();
        // Down, move and up go straight to onTouchEvent with one down time and event times 50 ms
        // apart, and this one gesture is enough to open pan mode.
        drive.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        drive.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, w / 2 - 100, h / 2, 0));
        drive.onTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, w / 2 - 100, h / 2, 0));
        idle(100);
        // Pan mode counts as open while its zoom-in button is attached to the window.
        assertTrue(drive.panModeViews.zoomIn.isAttachedToWindow());
        JavaSGisObjects panned = PapagoJNI.Jni_GetScreenObject();
        assertTrue(EngineRecords.gisX(panned) > EngineRecords.gisX(car));

        int scale = PapagoJNI.Jni_GetScale();
        drive.panModeViews.zoomIn.performClick();
        assertEquals(scale - 1, PapagoJNI.Jni_GetScale());

        // The favourite button saves a My POI and opens the new entry for editing.
        PapagoJNI.GetMyPoidata();
        // GetMyPoidata reloads MyPOIDataItems first, so the count taken before the click matches
        // the engine and the click must add exactly one record.
        int before = PapagoJNI.MyPOIDataItems.size();
        drive.panModeViews.addMypoi.performClick();
        assertEquals(before + 1, PapagoJNI.MyPOIDataItems.size());
        Intent edit = nextStarted(PPGMyPOIEdit.class);
        // The editor is started in mode 1 with the saved record, whose x equals the panned screen
        // object's.
        assertEquals(1, edit.getIntExtra("mode", 0));
        JavaSMyPOIInfo saved = (JavaSMyPOIInfo) edit.getSerializableExtra("mypoiobj");
        assertEquals(EngineRecords.gisX(panned), saved.pntGIS_X);

        // Nearby lists the POIs around the panned place.
        drive.panModeViews.nearby.performClick();
        Intent nearby = nextStarted(PPGMapNearByResultList.class);
        // The nearby list is started with the FX5Result_nypoi find type, and once opened its
        // just_list rows include the mausoleum.
        assertEquals(FindResultType.FX5Result_nypoi, nearby.getSerializableExtra("nFindType"));
        assertTrue(rowNames((ListView) open(nearby).findViewById(R.id.just_list)).contains("Lăng Chủ tịch Hồ Chí Minh"));

        // The back button leaves pan mode and recentres on the car.
        drive.panModeViews.back.performClick();
        assertEquals(EngineRecords.gisX(car), EngineRecords.gisX(PapagoJNI.Jni_GetScreenObject()));
        assertEquals(EngineRecords.gisY(car), EngineRecords.gisY(PapagoJNI.Jni_GetScreenObject()));

        // Pan north, then navigate to the panned place: a route, and pan mode closes.
        drive.onTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        // This gesture drags 100 px down from the centre, continuing the same timeline from 200
        // ms, and the screen object's y must then exceed the car's.
        drive.onTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_MOVE, w / 2, h / 2 + 100, 0));
        drive.onTouchEvent(android.view.MotionEvent.obtain(now, now + 300, android.view.MotionEvent.ACTION_UP, w / 2, h / 2 + 100, 0));
        idle(100);
        assertTrue(EngineRecords.gisY(PapagoJNI.Jni_GetScreenObject()) > EngineRecords.gisY(car));
        drive.panModeViews.startNavi.performClick();
        idle(100);
        assertTrue(PapagoJNI.isRoute());
        // Starting navigation from pan mode leaves a route and detaches the pan-mode buttons.
        assertFalse(drive.panModeViews.zoomIn.isAttachedToWindow());
    }

    @Test
    public void aSpeedCameraAheadShowsItsIconUntilTheCarHasPassedIt() throws Exception {
        NaviScene drive = open(NaviScene.class);
        // The sign's drawable is identified by the resource id it was created from.
        android.widget.ImageView sign = (android.widget.ImageView) drive.findViewById(R.id.navi_img_speedlimit);
        // Driving north on Đinh Tiên Hoàng, 170 m before its camera, then 110 m past it.
        for (double latitude : new double[] {21.0265, 21.0290}) {
            android.location.Location fix = new android.location.Location("network");
            fix.setLatitude(latitude);
            fix.setLongitude(105.85);
            fix.setBearing(0);
            PapagoJNI.gpsListener.onLocationChanged(fix);
            // Each fix gets 1200 ms of looper time before the sign is read.
            idle(1200);
            // 21.028 splits the two fixes. 21.0265 is below it and expects the camera icon, while
            // 21.0290 is above it and expects the plain 50 sign.
            assertEquals(latitude < 21.028 ? R.drawable.icon_navi_speed_carema_50 : R.drawable.icon_speed_50,
                    shadowOf(sign.getDrawable()).getCreatedFromResId());
        }
    }

    /** A route from the car to the first POI the keyword finds. */
    static void routeTo(String keyword) {
        // Clearing the results first makes index 0 this search's first hit; with no hit, the get
        // below throws IndexOutOfBoundsException.
        PapagoJNI.FindResultItems.clear();
        PapagoJNI.Jni_QPinFindtoResult(1, keyword, -1, -1);
        // The found object becomes the destination, then guidance starts, and 1500 ms of idle lets
        // the route settle before the caller reads the screen.
        PapagoJNI.Jni_NaviMapToNavi((JavaSGisObjects) PapagoJNI.FindResultItems.get(0));
        PapagoJNI.Jni_StartNavigation();
        idle(1500);
    }

    @Test
    public void upcomingTurnArrowsShowAgainWhenANewRouteHasMoreTurns() throws Exception {
        android.location.Location fix = new android.location.Location("network");
        fix.setLatitude(21.05);
        fix.setLongitude(105.844);
        // This fix, given before NaviScene opens, places the car for both routes below.
        PapagoJNI.gpsListener.onLocationChanged(fix);
        NaviScene drive = open(NaviScene.class);
        // Portrait: the fuel station has one upcoming turn, so the arrows of the second and third are hidden.
        routeTo("Cay xang");
        // One upcoming turn leaves next4Icon hidden.
        assertEquals(android.view.View.INVISIBLE, drive.naviInfoViews.next4Icon.getVisibility());
        // The hospital has three upcoming turns: each has its arrow.
        routeTo("Benh vien");
        // The second route on the same screen must show the arrows again, so hiding them for the
        // first route must not persist.
        assertEquals(android.view.View.VISIBLE, drive.naviInfoViews.next3Icon.getVisibility());
        assertEquals(android.view.View.VISIBLE, drive.naviInfoViews.next4Icon.getVisibility());
    }

    @Test
    public void quickMenuMutesAndSharesTheDestinationBySms() throws Exception {
        MapView map = NavMapViewTest.browse("Cho Han");
        map.findViewById(R.id.map_pan_mode_startnavi).performClick();
        NaviScene drive = open(nextStarted(NaviScene.class));
        idle(1500);
        String[] items = drive.getResources().getStringArray(R.array.ids_NaviScene_QuickMenu_item);

        // Sound is on: the menu offers to mute it.
        assertEquals(1, PapagoJNI.Jni_GetPPGOption().nPlaySound);
        drive.findViewById(R.id.navi_img_quick_setup).performClick();
        AlertDialog quick = ShadowAlertDialog.getLatestAlertDialog();
        // items[3] is the mute entry, offered while sound is on, and clicking it sets nPlaySound
        // to 0.
        shadowOf(quick).clickOnItem(indexOf(quick, items[3]));
        assertEquals(0, PapagoJNI.Jni_GetPPGOption().nPlaySound);

        // The destination has a position, so the menu offers to share it.
        drive.findViewById(R.id.navi_img_quick_setup).performClick();
        quick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quick).clickOnItem(indexOf(quick, items[9]));
        // The chooser intent has no component, so it is taken with the unfiltered nextStarted;
        // nextStarted(Class) would skip it.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent inside the chooser carries the text: the destination name, " : ", the
        // position as latitude,longitude with six decimals, and the SMS prompt in brackets at the
        // end.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Chợ Hàn : "));
        assertTrue(text, text.contains("16.068000,108.223000"));
        assertTrue(text, text.endsWith("(" + drive.getString(R.string.iPoiP2pSmsPrompt) + ")"));
    }

    static int indexOf(AlertDialog dialog, String label) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by toString against the exact label, and a missing label fails
            // the test with an AssertionError rather than returning -1.
            if (list.getAdapter().getItem(i).toString().equals(label)) return i;
        }
        throw new AssertionError(label + " not in the menu");
    }
}
