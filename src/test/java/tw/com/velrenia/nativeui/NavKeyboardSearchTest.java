/*
 * Drives the on-screen search keyboards, the find page, the quick-find dialog and the GPS status
 * screen under Robolectric, and checks what each shows after simulated input. Every test starts
 * from the shared fixture state set by boot, opens an activity and then follows the intents it
 * starts through nextStarted. The chains run from a keyboard scene to a map or find page, and from
 * the find page to a result list. Keys are pressed with raw touch events at their screen centre
 * rather than with clicks, so the scene's own touch handling must map the point to a key. Each
 * step idles afterwards so that posted work has run before views are read.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.ShadowTarget28LocationManager;
import com.pelnevan.X8VN.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavKeyboardSearchTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test so each test starts from the same fixture state, whatever earlier
        // tests changed.
        boot();
    }

    /** A finger pressed and lifted on a key of an on-screen keyboard. */
    static void press(Activity scene, View key) {
        // The global visible rectangle gives screen coordinates, which is what the activity's
        // onTouchEvent receives.
        Rect r = new Rect();
        key.getGlobalVisibleRect(r);
        long now = SystemClock.uptimeMillis();
        // Both events share the same downTime, and the up event is stamped 50 ms later so the pair
        // reads as one short tap.
        scene.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        scene.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // Lets the scene's posted updates run before the caller reads the result text or list.
        idle(100);
    }

    @Test
    public void letterKeyboardNarrowsTheRoadsAsKeysArePressedAndOpensOne() throws Exception {
        // nType 0 is passed as an extra; the same value opens the other keyboard and road pages in
        // these tests.
        PPGQPScene_EN scene = open(new Intent(app, PPGQPScene_EN.class).putExtra("nType", 0));
        GridView grid = scene.findViewById(R.id.qp_list);
        press(scene, scene.viewHolder.key16); // H
        // After one key the result field holds just that letter, and the list already contains
        // every road starting with it.
        assertEquals("H", ((TextView) scene.findViewById(R.id.qk_result)).getText().toString());
        List<String> roads = rowNames(grid);
        assertTrue(roads.toString(), roads.containsAll(List.of("Hàng Bài", "Hùng Vương", "Hoàng Diệu")));
        // A key that leads to no name is dimmed and ignored.
        press(scene, scene.viewHolder.key01); // Q
        // The field still reads "H", which shows the dimmed key was not appended.
        assertEquals("H", ((TextView) scene.findViewById(R.id.qk_result)).getText().toString());
        press(scene, scene.viewHolder.key11); // A
        assertEquals("HA", ((TextView) scene.findViewById(R.id.qk_result)).getText().toString());
        // Two letters narrow the list to a single road, so position 0 below is that road.
        assertEquals(List.of("Hàng Bài"), rowNames(grid));

        // A null view is enough because the scene's item listener works from the position alone,
        // and it opens the map on that road.
        grid.performItemClick(null, 0, 0);
        MapView map = open(nextStarted(MapView.class));
        assertTrue(((TextView) map.findViewById(R.id.map_info_txt)).getText().toString().startsWith("Hàng Bài"));
    }

    @Test
    public void phoneticKeyboardCandidatesSetTheAreaAndARoadIsFoundThere() throws Exception {
        // The phonetic keyboard scene uses keyboard rather than viewHolder for its keys, and its
        // list holds candidate words.
        PPGQPScene scene = open(new Intent(app, PPGQPScene.class).putExtra("nType", 0));
        GridView candidates = scene.findViewById(R.id.qp_list);
        press(scene, scene.keyboard.key19); // S
        // A town of the last city on the list sets both codes.
        List<String> words = candidateWords(candidates);
        // indexOf gives -1 when the word is absent, so the assert must come before its value is
        // used as a click position.
        int town = words.indexOf("Sơn Trà");
        assertTrue(words.toString(), town >= 0);
        candidates.performItemClick(null, town, town);
        assertEquals(3, scene.cityCode);
        assertEquals(1, scene.townCode);
        // Picking a candidate also empties the typed input, so the next key starts a fresh word.
        assertEquals("", scene.inputText);

        // A city candidate sets the city alone; then a road of it opens its find page, which searches there.
        press(scene, scene.keyboard.key04); // D
        List<String> cities = candidateWords(candidates);
        int city = cities.indexOf("Đà Nẵng");
        assertTrue(cities.toString(), city >= 0);
        candidates.performItemClick(null, city, city);
        assertEquals(3, scene.cityCode);
        // A townCode of -1 means no town, so picking a city drops the town chosen before.
        assertEquals(-1, scene.townCode);

        press(scene, scene.keyboard.key02); // B
        List<String> roads = candidateWords(candidates);
        int road = roads.indexOf("Bạch Đằng");
        candidates.performItemClick(null, road, road);
        Intent page = nextStarted(PPGFindPage2.class);
        // getIntExtra defaults to 0 here, so a missing extra fails instead of matching by
        // accident.
        assertEquals(3, page.getIntExtra("nCity", 0));
        assertEquals(-1, page.getIntExtra("nTown", 0));

        PPGFindPage2 find = open(page);
        // The find page fills its result field after creation, so it is idled before the field is
        // read.
        idle(100);
        assertEquals("Bạch Đằng", ((TextView) find.findViewById(R.id.qk_result)).getText().toString());
        find.findViewById(R.id.find_result_find).performClick();
        Intent results = nextStarted(PPGFindResultList.class);
        // Searching from this page asks the result list for a road-only keyword search.
        assertEquals(FindResultType.FX5Result_kwroad_only, results.getSerializableExtra("nFindType"));
        assertEquals(List.of("Bạch Đằng"), rowNames((android.widget.ListView) open(results).findViewById(R.id.just_list)));
    }

    @Test
    public void findPageTownReturnsToAllWhenAnotherCityIsChosen() throws Exception {
        javaQPinResultData road = new javaQPinResultData();
        road.strResult = "H";
        // The find page is opened directly with a search object holding "H" and city 1, in the
        // same way the keyboard scene opens it.
        PPGFindPage2 find = open(new Intent(app, PPGFindPage2.class).putExtra("qpinobj", road).putExtra("nCity", 1));
        idle(100);
        android.widget.Spinner city = find.findViewById(R.id.qp_city), town = find.findViewById(R.id.qp_town);
        town.setSelection(2); // Ba Đình of Hà Nội
        idle(100);
        // Town position 2 maps to town code 1 in city 1, so list position and code differ by one.
        assertEquals(1, find.townCode);
        city.setSelection(3); // Đà Nẵng: none of its towns was chosen
        idle(100);
        assertEquals(3, find.cityCode);
        assertEquals(-1, find.townCode);
        // The town spinner is also put back to position 0, the entry for all towns.
        assertEquals(0, town.getSelectedItemPosition());
    }

    @Test
    public void letterKeyboardSearchBarHasTheImageOfTheScreenOrientation() throws Exception {
        PPGQPScene_EN scene = open(new Intent(app, PPGQPScene_EN.class).putExtra("nType", 0));
        android.graphics.Bitmap bar = ((android.graphics.drawable.BitmapDrawable) scene.viewHolder.resultLayout.getBackground()).getBitmap();
        // The bar's background must be a BitmapDrawable for the cast, and Robolectric records the
        // drawable resource it was decoded from.
        assertEquals(R.drawable.qp_searching_bar_pro_1, shadowOf(bar).getCreatedFromResId());
    }

    /**
     * Builds each candidate's row fresh with getView and a null convertView, so the words come
     * back in adapter order and an index can be passed straight to performItemClick.
     */
    static List<String> candidateWords(GridView candidates) {
        List<String> words = new java.util.ArrayList<String>();
        for (int i = 0; i < candidates.getAdapter().getCount(); i++) {
            words.add(((TextView) candidates.getAdapter().getView(i, null, candidates).findViewById(R.id.qp_Candidate_words)).getText().toString());
        }
        return words;
    }

    @Test
    public void quickFindDialogOpensNearbyAndAsksForAHome() throws Exception {
        // The quick-find dialog is opened like an activity; its nearby button starts a result list
        // of nearby type.
        PPGNaviDlgQf quick = open(PPGNaviDlgQf.class);
        quick.findViewById(R.id.naviscene_btn_qf_nearby).performClick();
        Intent nearby = nextStarted(PPGFindResultList.class);
        assertEquals(FindResultType.FX5Result_nearby, nearby.getSerializableExtra("nFindType"));
        assertTrue(rowNames((android.widget.ListView) open(nearby).findViewById(R.id.just_list)).contains("Cây xăng Hoàng Diệu"));

        // A second dialog is opened because the first one left for the result list.
        quick = open(PPGNaviDlgQf.class);
        quick.findViewById(R.id.naviscene_btn_qf_home).performClick();
        // With no home saved, the home button shows a toast and opens the My-POI list instead of
        // routing.
        assertEquals(quick.getString(R.string.ids_native_alert_msg5), ShadowToast.getTextOfLatestToast());
        assertNotNull(nextStarted(PPGMyPOIList.class));
    }

    @Test
    public void gpsStatusShowsTheSatellitesAndThePositionThatArrive() throws Exception {
        PPGGPSStatusView status = open(PPGGPSStatusView.class);
        // Idled long enough for the screen's periodic refresh, which at first reports GPS off.
        idle(1500);
        assertEquals(status.getString(R.string.ids_native_gps_status_off),
                ((TextView) status.findViewById(R.id.gpsstatus_txt_gpsstatus)).getText().toString());

        // Satellites in view: the receiver is on, but there is no fix yet.
        ShadowTarget28LocationManager.sendSatellites(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 38f, 45f, 120f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 22f, 30f, 250f, true, true, false, false, 0f, false, 0f)
                .build());
        // Two GPS satellites arrive, only the first flagged as used in a fix; the status must
        // still read not fixed, as no Location has been delivered yet.
        idle(1500);
        assertEquals(status.getString(R.string.ids_native_gps_status_notfixed),
                ((TextView) status.findViewById(R.id.gpsstatus_txt_gpsstatus)).getText().toString());

        // A position arrives: longitude and latitude are shown.
        LocationManager lm = (LocationManager) status.getSystemService(Context.LOCATION_SERVICE);
        // A GPS-provider fix for the coordinates 21.0285, 105.8542 is built with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.0285);
        fix.setLongitude(105.8542);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's shadow passes the fix to the listeners registered on this LocationManager.
        shadowOf(lm).simulateLocation(fix);
        idle(1500);
        // Only the leading digits are compared, eight for "105.8542" and seven for "21.0285", so
        // the display may add more decimals; substring throws if the text is shorter.
        assertEquals("105.8542", ((TextView) status.findViewById(R.id.gpsstatus_txt_corr_x)).getText().toString().substring(0, 8));
        assertEquals("21.0285", ((TextView) status.findViewById(R.id.gpsstatus_txt_corr_y)).getText().toString().substring(0, 7));
    }
}
