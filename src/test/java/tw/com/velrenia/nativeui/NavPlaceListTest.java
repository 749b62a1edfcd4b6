/*
 * Checks FuncList, the list of places built from a geo link or from clipboard text. The geo test
 * builds MainMenu with a launch intent and follows it to the list and then to the map. The
 * clipboard test puts text on the clipboard and clicks the same target-menu entry each time, and
 * the text chooses between a phone search and a name search. Row actions are started by clicking
 * the row's title view.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavPlaceListTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    /**
     * Inflates the row fresh through getView, so the returned title is detached from the list;
     * clicking it works because the title carries its own listener.
     */
    static TextView rowTitle(FuncList list, int position) {
        ListView rows = list.getListView();
        return (TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.title);
    }

    @Test
    public void geoLinkPlaceIsListedOnceAndOpensOnTheMap() throws Exception {
        // The main menu as the main activity opens it for a geo: link.
        Intent geo = new Intent("tw.com.velrenia.nativeui.MAIN_MENU_LAUNCH_FUNC_LIST_FROM_INTENT", Uri.parse("geo:10.7725,106.6981?z=17"))
                .setClass(app, MainMenu.class);
        // setup takes the menu through create, start and resume in one call.
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, geo).setup();
        Intent places = nextStarted(FuncList.class);
        assertNotNull(places);
        // Coming back to the menu does not open the list again.
        menu.pause().resume();
        assertNull(nextStarted(FuncList.class));

        FuncList list = open(places);
        assertEquals(1, list.getListView().getAdapter().getCount());
        TextView title = rowTitle(list, 0);
        // Coordinates are listed with six decimals: 10.7725 becomes "10.772500".
        assertEquals("10.772500,106.698100", title.getText().toString());

        title.performClick();
        MapView map = open(nextStarted(MapView.class));
        // The map stores microdegrees, X from longitude and Y from latitude: 106.6981 × 1000000 =
        // 106698100.
        assertEquals(106698100, map.gisObject.pntPnt_X);
        assertEquals(10772500, map.gisObject.pntPnt_Y);
        assertTrue(((TextView) map.findViewById(R.id.map_info_txt)).getText().toString()
                .startsWith(map.getString(R.string.iPoiP2pProfilePoiGpsDataDataDefaultCaption)));
    }

    @Test
    public void clipboardPhoneAndNameAreSearchedAsSuch() throws Exception {
        TargetMenu menu = open(TargetMenu.class);
        // The older android.text ClipboardManager is used, and its setText feeds the text the menu
        // reads.
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);

        // A phone number: the POIs with that number.
        clipboard.setText("Market, call 028-3829-0011");
        menu.findViewById(R.id.target_menu_3_0).performClick();
        FuncList list = open(nextStarted(FuncList.class));
        // Only the digits of the number are kept: "028-3829-0011" becomes "02838290011", and the
        // surrounding words are dropped.
        assertEquals("02838290011", rowTitle(list, 0).getText().toString());
        rowTitle(list, 0).performClick();
        Intent phoneResults = nextStarted(PPGFindResultList.class);
        assertEquals(FindResultType.FX5Result_kwpoi_phone, phoneResults.getSerializableExtra("nFindType"));
        PPGFindResultList results = open(phoneResults);
        assertEquals(List.of("Chợ Bến Thành"), rowNames((ListView) results.findViewById(R.id.just_list)));

        // Plain text: searched as a name among roads and POIs.
        clipboard.setText("Cau Rong");
        menu.findViewById(R.id.target_menu_3_0).performClick();
        list = open(nextStarted(FuncList.class));
        // Text without a phone number is listed as typed.
        assertEquals("Cau Rong", rowTitle(list, 0).getText().toString());
        rowTitle(list, 0).performClick();
        results = open(nextStarted(PPGFindResultList.class));
        assertEquals(List.of("Cầu Rồng"), rowNames((ListView) results.findViewById(R.id.just_list)));

        // A number that no POI has: the result list says so, and its OK closes it.
        clipboard.setText("call 099-9999-999");
        menu.findViewById(R.id.target_menu_3_0).performClick();
        list = open(nextStarted(FuncList.class));
        rowTitle(list, 0).performClick();
        results = open(nextStarted(PPGFindResultList.class));
        android.app.AlertDialog none = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(results.getString(R.string.ids_native_findresult_alert_nodata),
                org.robolectric.Shadows.shadowOf(none).getMessage().toString());
        // The positive button of the no-data alert finishes the result list.
        none.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(results.isFinishing());
    }
}
