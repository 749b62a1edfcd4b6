/*
 * Covers the road name page: the typed keyword, the city filter, highlighting of the match, house
 * numbers and roads with crossings. Typing fills the road grid at once, and the city spinner
 * narrows it. Clicking a road opens the map on an address when a house number is entered; for a
 * road with crossings and no number, it opens the crossroad list.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnevan.X8VN.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavRoadSearchTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @Test
    public void typedRoadNameListsMatchingRoadsAndHouseNumberOpensTheMapThere() throws Exception {
        TargetMenu menu = open(TargetMenu.class);
        // Entry 1_1 of the target menu opens the road name page.
        menu.findViewById(R.id.target_menu_1_1).performClick();
        PPGFindPage2_SEA_VN_Road page = open(nextStarted(PPGFindPage2_SEA_VN_Road.class));
        idle(100);
        GridView grid = page.findViewById(R.id.qp_list_kw);

        // The map shows Hà Nội, so the city filter starts on it: typing "le" (without marks) finds its road.
        ((EditText) page.findViewById(R.id.qk_result_kw)).setText("le");
        // Position 1 of the city spinner is Hà Nội, which comes from the map.
        assertEquals(1, ((Spinner) page.findViewById(R.id.qp_city_kw)).getSelectedItemPosition());
        assertEquals(List.of("Lê Thái Tổ"), rowNames(grid));
        // The typed part of the name is highlighted, marks and all.
        android.text.Spanned name = (android.text.Spanned) ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.Name)).getText();
        // The keyword "le", typed without marks, matches "Lê", and exactly one coloured span
        // covers those two letters.
        android.text.style.ForegroundColorSpan[] marks = name.getSpans(0, name.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Lê", name.subSequence(name.getSpanStart(marks[0]), name.getSpanEnd(marks[0])).toString());

        // All cities: the roads of the other cities that start with the keyword too.
        ((Spinner) page.findViewById(R.id.qp_city_kw)).setSelection(0);
        idle(100);
        assertTrue(rowNames(grid).containsAll(List.of("Lê Thái Tổ", "Lê Lợi", "Lê Duẩn")));
        assertEquals(3, rowNames(grid).size());

        // A house number: the address on the chosen road opens on the map.
        ((Spinner) page.findViewById(R.id.qp_city_kw)).setSelection(1);
        idle(100);
        ((EditText) page.findViewById(R.id.find_result_door)).setText("20");
        grid.performItemClick(null, 0, 0);
        Intent browse = nextStarted(MapView.class);
        assertNotNull(browse);
        MapView map = open(browse);
        String label = ((TextView) map.findViewById(R.id.map_info_txt)).getText().toString();
        // The house number leads the label: "20 Lê Thái Tổ".
        assertTrue(label, label.startsWith("20 Lê Thái Tổ"));
        assertTrue(label, label.contains("Hà Nội"));
    }

    @Test
    public void roadWithCrossingsOpensItsCrossRoadsAndOneOpensTheMap() throws Exception {
        // The page is opened directly with nType 0, not through the target menu.
        PPGFindPage2_SEA_VN_Road page = open(new Intent(app, PPGFindPage2_SEA_VN_Road.class).putExtra("nType", 0));
        idle(100);
        ((EditText) page.findViewById(R.id.qk_result_kw)).setText("Trang Tien");
        GridView grid = page.findViewById(R.id.qp_list_kw);
        assertEquals(List.of("Tràng Tiền"), rowNames(grid));

        grid.performItemClick(null, 0, 0);
        PPGFindResultCrossRoad cross = open(nextStarted(PPGFindResultCrossRoad.class));
        android.widget.ListView list = contentList(cross);
        // Crossings are listed as "road / crossing", two of them here.
        assertEquals(List.of("Tràng Tiền / Đinh Tiên Hoàng", "Tràng Tiền / Hàng Bài"), rowNames(list));

        list.performItemClick(null, 1, 1);
        MapView map = open(nextStarted(MapView.class));
        String label = ((TextView) map.findViewById(R.id.map_info_txt)).getText().toString();
        assertTrue(label, label.startsWith("Tràng Tiền / Hàng Bài"));
    }
}
