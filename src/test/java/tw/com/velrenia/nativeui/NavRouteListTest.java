/*
 * Builds a route, then checks the route result list and the options of its menu. A place is
 * browsed on the map and navigation is started to create the route. The route list is then reached
 * from the main menu, and its menu items are clicked in an order that needs the route to last
 * until "end navigation".
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavRouteListTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    /**
     * Reads one view id from each row, built fresh with getView, in adapter order.
     */
    static List<String> column(ListView list, int id) {
        List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void routeListShowsTheManoeuvresAndItsOptionsActOnTheRoute() throws Exception {
        // Starting navigation with no route in place creates a route to the browsed place.
        MapView map = NavMapViewTest.browse("Nha hat Thanh pho");
        map.findViewById(R.id.map_pan_mode_startnavi).performClick();
        // Starts left by the map are drained, so later lookups see only starts made from the menu
        // onwards.
        drainStarted();

        MainMenu menu = open(MainMenu.class);
        menu.findViewById(R.id.imageButtonRouteResult).performClick();
        PPGRouteResultList routes = open(nextStarted(PPGRouteResultList.class));
        ListView steps = contentList(routes);
        // The CityTown column holds the manoeuvre texts, and the first one begins with "Head".
        List<String> instructions = column(steps, R.id.CityTown);
        assertTrue(instructions.toString(), instructions.size() >= 2);
        assertTrue(instructions.get(0), instructions.get(0).startsWith("Head"));

        // A manoeuvre opens on the map.
        steps.performItemClick(null, 1, 1);
        MapView step = open(nextStarted(MapView.class));
        // The first line of the map label equals the Name column of the clicked row.
        assertEquals(column(steps, R.id.Name).get(1), ((TextView) step.findViewById(R.id.map_info_txt)).getText().toString().split("\n")[0]);

        // Route options open the settings on the route page.
        assertTrue(shadowOf(routes).clickMenuItem(R.string.ids_native_route_option_routeopt));
        assertEquals(1, nextStarted(PPGSetting.class).getIntExtra("nOpenRouteOpt", 0));

        // A new start point: the target menu, to choose it.
        assertTrue(shadowOf(routes).clickMenuItem(R.string.ids_native_route_option_startpoint));
        assertNotNull(nextStarted(TargetMenu.class));
        // Choosing a new start point keeps the current route.
        assertTrue(PapagoJNI.isRoute());

        // End navigation: the route ends and the target menu opens for a new one.
        assertTrue(shadowOf(routes).clickMenuItem(R.string.ids_native_route_option_endnavigation));
        assertFalse(PapagoJNI.isRoute());
        // Ending navigation removes the route and finishes the route list.
        assertTrue(routes.isFinishing());
        assertNotNull(nextStarted(TargetMenu.class));
    }
}
