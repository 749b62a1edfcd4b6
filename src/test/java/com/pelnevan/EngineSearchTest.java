package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnevan.X8VN.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.velrenia.nativeui.PPGFindPage2_SEA_VN_Road;
import tw.com.velrenia.nativeui.PPGFindResultCrossRoad;
import tw.com.velrenia.nativeui.PPGFindResultList;
import tw.com.velrenia.nativeui.TargetMenu;

/** The search screens, fed by the engine's searches through its Insert* callbacks. */
@RunWith(RobolectricTestRunner.class)
public class EngineSearchTest {

    @Before
    public void startEngine() throws Exception {
        EngineFixture.start();
    }

    private PPGFindPage2_SEA_VN_Road openRoadSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPGFindPage2_SEA_VN_Road.class)
                .putExtra("nType", 0).putExtra("InputType", 1).putExtra("InputKW", "");
        return Robolectric.buildActivity(PPGFindPage2_SEA_VN_Road.class, intent).setup().get();
    }

    @Test
    public void typedTextShowsTheRoadsWhoseNameOrAWordOfItStartsSoInTheCityAround() {
        PPGFindPage2_SEA_VN_Road page = openRoadSearch();
        ((EditText) page.findViewById(R.id.qk_result_kw)).setText("tien");
        GridView results = page.findViewById(R.id.qp_list_kw);
        // Marks and case do not count; "Điện Biên Phủ" holds "ien" but no word starts with it. The car is
        // in Hanoi, so the search stays there.
        assertEquals(new HashSet<>(Arrays.asList("Tràng Tiền", "Đinh Tiên Hoàng")),
                new HashSet<>(EngineFixture.shown(results, R.id.Name)));
    }

    @Test
    public void aHouseNumberAddsThatAddressOnTheRoad() {
        PPGFindPage2_SEA_VN_Road page = openRoadSearch();
        ((EditText) page.findViewById(R.id.find_result_door)).setText("35");
        ((EditText) page.findViewById(R.id.qk_result_kw)).setText("tràng");
        assertEquals(Arrays.asList("Tràng Tiền", "35 Tràng Tiền"),
                EngineFixture.shown((GridView) page.findViewById(R.id.qp_list_kw), R.id.Name));
        // Numbers the road does not have give no address.
        ((EditText) page.findViewById(R.id.find_result_door)).setText("99");
        assertEquals(Arrays.asList("Tràng Tiền"),
                EngineFixture.shown((GridView) page.findViewById(R.id.qp_list_kw), R.id.Name));
    }

    @Test
    public void aRoadWithCrossroadsListsTheRoadsThatMeetIt() {
        PPGFindPage2_SEA_VN_Road page = openRoadSearch();
        ((EditText) page.findViewById(R.id.qk_result_kw)).setText("hàng bài");
        GridView results = page.findViewById(R.id.qp_list_kw);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PPGFindResultCrossRoad.class.getName(), next.getComponent().getClassName());
        PPGFindResultCrossRoad crossings = Robolectric.buildActivity(PPGFindResultCrossRoad.class, next).setup().get();
        assertEquals(new HashSet<>(Arrays.asList("Hàng Bài / Lê Thái Tổ", "Hàng Bài / Tràng Tiền")),
                new HashSet<>(EngineFixture.shown(EngineFixture.list(crossings), R.id.Name)));
    }

    @Test
    public void nearbyListsThePlacesAroundTheFixNearestFirst() {
        EngineFixture.fix(10.7730, 106.7010);
        TargetMenu menu = Robolectric.buildActivity(TargetMenu.class).setup().get();
        menu.findViewById(R.id.target_menu_2_0).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        PPGFindResultList results = Robolectric.buildActivity(PPGFindResultList.class, next).setup().get();
        ListView list = results.findViewById(R.id.just_list);
        List<String> names = EngineFixture.shown(list, R.id.Name);
        assertEquals(new HashSet<>(Arrays.asList("Chợ Bến Thành", "Nhà hát Thành phố", "Khách sạn Đồng Khởi",
                "Bưu điện Thành phố", "Bệnh viện Quận 3", "Cây xăng Võ Văn Tần")), new HashSet<>(names));
        List<Integer> meters = new ArrayList<>();
        for (String dist : EngineFixture.shown(list, R.id.Dist)) {
            meters.add(dist.endsWith(" km") ? (int) (Double.parseDouble(dist.replace(" km", "")) * 1000)
                    : Integer.parseInt(dist.replace(" m", "")));
        }
        List<Integer> sorted = new ArrayList<>(meters);
        sorted.sort(null);
        assertEquals(sorted, meters);
        assertEquals("Chợ Bến Thành", names.get(0));
        assertTrue(meters.get(0) < 400);
    }
}
