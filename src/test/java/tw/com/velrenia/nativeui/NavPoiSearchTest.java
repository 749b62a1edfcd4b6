/*
 * Covers the POI name search page and the nearby result list reached from the target menu. The
 * name page searches as text is set, and the city shown on the map serves as its filter. The
 * nearby list is read through its distance column and narrowed with the layer picker, whose result
 * is handed back by hand. Opening any POI is checked on the map label.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavPoiSearchTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    /** Metres of a shown distance such as "850m" or "1.2km". */
    static double meters(String dist) {
        return dist.endsWith("km") ? Double.parseDouble(dist.replace("km", "")) * 1000 : Double.parseDouble(dist.replace("m", ""));
    }

    /**
     * Reads one view id from every row, built fresh with getView, in adapter order.
     */
    static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void typedPoiNameListsMatchingPoisAndOneOpensOnTheMap() throws Exception {
        TargetMenu menu = open(TargetMenu.class);
        // Entry 2_1 opens the POI name page, and entry 2_0 below opens the nearby list.
        menu.findViewById(R.id.target_menu_2_1).performClick();
        PPGFindPage2_SEA_VN_POI page = open(nextStarted(PPGFindPage2_SEA_VN_POI.class));
        idle(100);
        GridView grid = page.findViewById(R.id.qp_list_poi);

        // Typing searches as it goes (Hà Nội, the city on the map, is the filter).
        ((EditText) page.findViewById(R.id.qk_result_poi)).setText("buu");
        // No idle is needed: setting the text runs the search at once.
        assertEquals(List.of("Bưu điện Hà Nội"), rowNames(grid));
        ((EditText) page.findViewById(R.id.qk_result_poi)).setText("kh");
        assertEquals(List.of("Khách sạn Tràng Tiền"), rowNames(grid));

        grid.performItemClick(null, 0, 0);
        MapView map = open(nextStarted(MapView.class));
        String label = ((TextView) map.findViewById(R.id.map_info_txt)).getText().toString();
        assertTrue(label, label.contains("Khách sạn Tràng Tiền"));
        assertTrue(label, label.contains("35 Tràng Tiền"));
        // The map label carries the name, the street address and the phone number.
        assertTrue(label, label.contains("024 3826 0003"));
    }

    @Test
    public void nearbyListsPoisByDistanceAndTheLayerFilterNarrowsThem() throws Exception {
        TargetMenu menu = open(TargetMenu.class);
        menu.findViewById(R.id.target_menu_2_0).performClick();
        PPGFindResultList list = open(nextStarted(PPGFindResultList.class));
        ListView rows = list.findViewById(R.id.just_list);

        List<String> dists = rowTexts(rows, R.id.Dist);
        assertTrue(dists.size() >= 3);
        // Each distance must be no larger than the next, so the rows run nearest first.
        for (int i = 1; i < dists.size(); i++) {
            assertTrue(dists.toString(), meters(dists.get(i - 1)) <= meters(dists.get(i)));
        }
        List<String> all = rowNames(rows);
        assertTrue(all.contains("Cây xăng Hoàng Diệu"));
        // A Ho Chi Minh City POI lies too far away to be listed.
        assertFalse(all.contains("Chợ Bến Thành"));

        // Layer picker: row 1 is POI layer 2 (the stand-in's fuel stations).
        shadowOf(list).clickMenuItem(R.id.layer);
        // The layer picker is started for a result, and its intent is needed to deliver the reply.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        PPGFindResultLayerClass layers = open(pick);
        contentList(layers).performItemClick(null, 1, 1);
        assertTrue(layers.isFinishing());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is given back with receiveResult.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(layers).getResultIntent());
        assertEquals(List.of("Cây xăng Hoàng Diệu"), rowNames(list.findViewById(R.id.just_list)));

        // A POI of the list opens on the map.
        ((ListView) list.findViewById(R.id.just_list)).performItemClick(null, 0, 0);
        MapView map = open(nextStarted(MapView.class));
        assertTrue(((TextView) map.findViewById(R.id.map_info_txt)).getText().toString().startsWith("Cây xăng Hoàng Diệu"));
        // Opening one POI leaves FindResultItems holding just that item.
        assertEquals(1, PapagoJNI.FindResultItems.size());
    }
}
