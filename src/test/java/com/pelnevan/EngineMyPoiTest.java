/*
 * Follows a place from the road search page to the map and adds it to My-POI there. It then opens
 * the My-POI list from the target menu and checks that the list holds that one entry. Each screen
 * is built from the intent that the previous one started, and setup runs its lifecycle.
 */
package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.pelnevan.X8VN.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.velrenia.nativeui.MapView;
import tw.com.velrenia.nativeui.PPGFindPage2_SEA_VN_Road;
import tw.com.velrenia.nativeui.PPGMyPOIList;
import tw.com.velrenia.nativeui.TargetMenu;

/** The engine's My-POI store, filled from the browse map and listed by the My-POI screen. */
@RunWith(RobolectricTestRunner.class)
public class EngineMyPoiTest {

    @Before
    public void startEngine() throws Exception {
        EngineFixture.start();
    }

    @Test
    public void aPlaceAddedOnTheMapAppearsInTheMyPoiList() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), PPGFindPage2_SEA_VN_Road.class)
                .putExtra("nType", 0).putExtra("InputType", 1).putExtra("InputKW", "");
        PPGFindPage2_SEA_VN_Road page = Robolectric.buildActivity(PPGFindPage2_SEA_VN_Road.class, search).setup().get();
        ((EditText) page.findViewById(R.id.find_result_door)).setText("35");
        ((EditText) page.findViewById(R.id.qk_result_kw)).setText("tràng tiền");
        ((GridView) page.findViewById(R.id.qp_list_kw)).performItemClick(null, 0, 0);
        // The typed door number and street, plus a click on the first keyword entry, make the page
        // start the map screen for that address.
        Intent onMap = shadowOf(page).getNextStartedActivity();
        assertEquals(MapView.class.getName(), onMap.getComponent().getClassName());
        MapView map = Robolectric.buildActivity(MapView.class, onMap).setup().get();
        map.findViewById(R.id.map_pan_mode_add_mypoi).performClick();

        TargetMenu menu = Robolectric.buildActivity(TargetMenu.class).setup().get();
        // This menu item starts the My-POI list, and its intent is used unchanged to build that
        // screen.
        menu.findViewById(R.id.target_menu_1_0).performClick();
        PPGMyPOIList list = Robolectric.buildActivity(PPGMyPOIList.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        assertEquals(1, EngineFixture.list(list).getAdapter().getCount());
        // The name joins door number and street, capitalised although it was typed in lower case,
        // and the distance is given in km.
        assertEquals("35 Tràng Tiền", EngineFixture.shown(EngineFixture.list(list), R.id.Name).get(0));
        assertTrue(EngineFixture.shown(EngineFixture.list(list), R.id.Dist).get(0).endsWith("km"));
    }
}
