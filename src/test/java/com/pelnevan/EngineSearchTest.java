package com.pelnevan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.pelnevan.X8VN.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.velrenia.nativeui.PPGFindPage2_SEA_VN_Road;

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
}
