/*
 * Clicks every main-menu button in turn on one MainMenu and checks which activity each starts.
 * Buttons that need a route or a home show a toast instead while the fixture has neither. The one
 * activity is reused, so each check reads the next start recorded after its own click.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tw.com.velrenia.nativeui.NavFixture.*;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelnevan.X8VN.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavMainMenuTest {
    @Before
    public void setUp() throws Exception {
        boot();
    }

    @Test
    public void eachButtonReachesItsScreen() throws Exception {
        // Each click below is followed at once by a check of its start, so one start is not taken
        // for another.
        MainMenu menu = open(MainMenu.class);

        menu.findViewById(R.id.imageButtonTatget).performClick();
        assertNotNull(nextStarted(TargetMenu.class));

        menu.findViewById(R.id.imageButtonNavi).performClick();
        assertNotNull(nextStarted(NaviScene.class));

        menu.findViewById(R.id.imageButtonMyPoi).performClick();
        assertNotNull(nextStarted(PPGMyPOIList.class));

        menu.findViewById(R.id.imageButtonTMC).performClick();
        assertNotNull(nextStarted(PPGTabWeather.class));

        menu.findViewById(R.id.imageButtonSetting).performClick();
        assertNotNull(nextStarted(PPGSetting.class));

        // No route yet: a message instead of the route list.
        menu.findViewById(R.id.imageButtonRouteResult).performClick();
        assertEquals(menu.getString(R.string.ids_native_alert_msg3), ShadowToast.getTextOfLatestToast());
        // nextStarted returns null here, so the toast is shown instead of the route list starting.
        assertEquals(null, nextStarted(PPGRouteResultList.class));

        // No home set: a message, then the My-POI list to pick one (Status 1).
        menu.findViewById(R.id.imageButtonHome).performClick();
        assertEquals(menu.getString(R.string.ids_native_alert_msg5), ShadowToast.getTextOfLatestToast());
        Intent poiList = nextStarted(PPGMyPOIList.class);
        // Status 1 opens the My-POI list for choosing a home; the default of 0 makes a missing
        // extra fail.
        assertEquals(1, poiList.getIntExtra("Status", 0));

        // Exit asks first.
        menu.findViewById(R.id.imageButtonLogout).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Exit does not finish the menu at once; it shows a confirmation dialog first.
        assertTrue(exit.isShowing());
    }
}
