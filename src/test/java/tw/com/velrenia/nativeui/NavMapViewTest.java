/*
 * Exercises the map screen opened on a search result: its label, zoom, push pin, long-press menu,
 * start of navigation and the nearby list. browse searches through the JNI class, hands the first
 * result to its browser call and then opens MapView with the result as the gisobj extra. Taps and
 * presses go straight to the map's onTouchEvent at screen points derived from the JNI width and
 * height. The navigation steps depend on order, because a route exists only after the first start
 * of navigation.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavMapViewTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    /** The map opened on a search result, as a result list opens it. */
    static MapView browse(String keyword) throws Exception {
        // Cleared first so that index 0 is this search's result and not one left by an earlier
        // search.
        PapagoJNI.FindResultItems.clear();
        PapagoJNI.Jni_QPinFindtoResult(1, keyword, -1, -1);
        // get(0) throws when the keyword matched nothing, which fails the test at once.
        JavaSGisObjects item = (JavaSGisObjects) PapagoJNI.FindResultItems.get(0);
        // The result is passed to the browser call before the map opens, so the map already shows
        // it when created.
        PapagoJNI.Jni_BrowserFindResult(item);
        return open(new Intent(app, MapView.class).putExtra("gisobj", item));
    }

    static void touch(MapView map, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single event whose downTime equals its eventTime; callers send the down and up
        // events separately.
        map.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void browsedPlaceShowsItsLabelPinMenuAndNavigatesToIt() throws Exception {
        MapView map = browse("Nha hat Lon");
        TextView label = map.findViewById(R.id.map_info_txt);
        assertTrue(label.getText().toString(), label.getText().toString().startsWith("Nhà hát Lớn Hà Nội\n1 Tràng Tiền"));

        // Zoom in one step.
        int scale = PapagoJNI.Jni_GetScale();
        map.findViewById(R.id.map_pan_mode_zoom_in).performClick();
        // Zooming in lowers the scale value by one step.
        assertEquals(scale - 1, PapagoJNI.Jni_GetScale());

        // A tap puts the push pin there and labels it with what lies there.
        touch(map, MotionEvent.ACTION_DOWN, PapagoJNI.width / 2 + 40, PapagoJNI.height / 2);
        touch(map, MotionEvent.ACTION_UP, PapagoJNI.width / 2 + 40, PapagoJNI.height / 2);
        assertTrue(map.hasPushPin);
        assertTrue(label.getText().toString(), label.getText().toString().endsWith("Hà Nội Hoàn Kiếm"));

        // A long press opens the browser menu; "add to My POI" saves the pin.
        touch(map, MotionEvent.ACTION_DOWN, PapagoJNI.width / 2, PapagoJNI.height / 2);
        idle(1000);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        // The menu has four items; item 1 is "add to My POI".
        assertEquals(4, menu.getListView().getAdapter().getCount());
        // MyPOIDataItems is reloaded before and after the click, so the sizes compared are the
        // saved counts.
        PapagoJNI.GetMyPoidata();
        int saved = PapagoJNI.MyPOIDataItems.size();
        shadowOf(menu).clickOnItem(1);
        PapagoJNI.GetMyPoidata();
        assertEquals(saved + 1, PapagoJNI.MyPOIDataItems.size());
        assertFalse(map.isLocked);

        // No route yet: navigate at once to the place and drive.
        assertFalse(PapagoJNI.isRoute());
        map.findViewById(R.id.map_pan_mode_startnavi).performClick();
        assertEquals(map.getString(R.string.ids_native_naviscene_msg1), ShadowToast.getTextOfLatestToast());
        assertTrue(PapagoJNI.isRoute());
        assertNotNull(nextStarted(NaviScene.class));
        // The map finishes after starting navigation.
        assertTrue(map.isFinishing());

        // With a route, another place asks whether it is the new start or target.
        MapView other = browse("Buu dien Ha Noi");
        other.findViewById(R.id.map_pan_mode_startnavi).performClick();
        AlertDialog setAs = ShadowAlertDialog.getLatestAlertDialog();
        // The setAs dialog message is formatted with the place name.
        assertEquals(other.getString(R.string.ids_native_routing_setas, "Bưu điện Hà Nội"), shadowOf(setAs).getMessage().toString());
        // The negative button makes the place the destination, as the destination name read back
        // shows.
        setAs.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("Bưu điện Hà Nội", PapagoJNI.iPoiP2pGetDestNameNative());
        assertNotNull(nextStarted(NaviScene.class));
    }

    @Test
    public void nearbyFromTheMapListsPoisAroundTheBrowsedPlace() throws Exception {
        // A Ho Chi Minh City market is browsed, so the nearby list should hold places of that city
        // only.
        MapView map = browse("Cho Ben Thanh");
        map.findViewById(R.id.map_pan_mode_nearby).performClick();
        PPGMapNearByResultList list = open(nextStarted(PPGMapNearByResultList.class));
        android.widget.ListView rows = list.findViewById(R.id.just_list);
        java.util.List<String> names = rowNames(rows);
        // The browsed place itself heads the nearby list.
        assertEquals("Chợ Bến Thành", names.get(0));
        assertTrue(names.contains("Nhà hát Thành phố"));
        assertFalse(names.contains("Nhà hát Lớn Hà Nội"));

        // Row 1 opens a second map whose label starts with that row's name.
        rows.performItemClick(null, 1, 1);
        MapView second = open(nextStarted(MapView.class));
        assertTrue(((TextView) second.findViewById(R.id.map_info_txt)).getText().toString().startsWith(names.get(1)));
    }
}
