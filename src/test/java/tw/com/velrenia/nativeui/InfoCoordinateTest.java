/*
 * Checks the two WGS84 coordinate entry screens: each is built while the engine is up, shows the
 * engine's position prefilled, takes typed values and hemisphere toggles, and on OK opens the map
 * at the entered point and finishes. Positions are compared as integers in millionths of a degree,
 * negative for south and west.
 */
package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.pelnevan.X8VN.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoCoordinateTest {

    @Before
    public void setUp() throws Exception {
        // The forms prefill from the engine's position, so it must be up before a form is built;
        // tearDown takes it down again.
        InfoScreens.engineUp();
    }

    @After
    public void tearDown() throws Exception {
        InfoScreens.engineDown();
    }

    private static void type(android.app.Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void assertMapOpenedAt(android.app.Activity form, int x, int y) {
        // Besides opening the map at that point, the form must close itself.
        InfoScreens.assertMapOpenedAt(form, x, y);
        assertTrue(form.isFinishing());
    }

    @Test
    public void degreesMinutesSecondsOpenTheMapThere() {
        PPGCoordWGS841 form = Robolectric.buildActivity(PPGCoordWGS841.class).setup().get();
        // prefilled from the engine's position, 105.844 E 21.05 N
        assertEquals("105", ((EditText) form.findViewById(R.id.edt_wgs84_1_lo_d)).getText().toString());
        // 105.844 E is 105 degrees and 0.844 * 60 = 50.64 minutes, shown as 50; 21.05 N gives 0.05
        // * 60 = 3 minutes.
        assertEquals("50", ((EditText) form.findViewById(R.id.edt_wgs84_1_lo_m)).getText().toString());
        assertEquals("3", ((EditText) form.findViewById(R.id.edt_wgs84_1_la_m)).getText().toString());

        type(form, R.id.edt_wgs84_1_lo_d, "43");
        type(form, R.id.edt_wgs84_1_lo_m, "12");
        type(form, R.id.edt_wgs84_1_lo_s, "36");
        type(form, R.id.edt_wgs84_1_la_d, "22");
        type(form, R.id.edt_wgs84_1_la_m, "54");
        type(form, R.id.edt_wgs84_1_la_s, "18");
        Button south = (Button) form.findViewById(R.id.btn_wgs84_1_la_sn);
        // The hemisphere buttons toggle: one click on N/S gives S, and two clicks on E/W bring it
        // back to E.
        south.performClick();
        assertEquals(form.getString(R.string.ids_native_mapcoor_coro_s), south.getText().toString());
        Button west = (Button) form.findViewById(R.id.btn_wgs84_1_lo_ew);
        west.performClick();
        west.performClick();
        assertEquals(form.getString(R.string.ids_native_mapcoor_coro_e), west.getText().toString());
        form.findViewById(R.id.btn_wgs84_1_ok).performClick();

        // 43°12'36" E = 43.21, 22°54'18" S = -22.905
        assertMapOpenedAt(form, 43210000, -22905000);
    }

    @Test
    public void decimalDegreesOpenTheMapThere() {
        PPGCoordWGS842 form = Robolectric.buildActivity(PPGCoordWGS842.class).setup().get();
        // "%3.6f" prints six decimals, so the field holds 105.844000 in a locale with a dot as
        // decimal separator.
        assertEquals(String.format("%3.6f", 105.844), ((EditText) form.findViewById(R.id.edt_wgs84_2_lo_d)).getText().toString());

        type(form, R.id.edt_wgs84_2_lo_d, "74.006");
        type(form, R.id.edt_wgs84_2_la_d, "40.7128");
        // One click turns the longitude west, so 74.006 becomes -74.006, that is -74006000;
        // 40.7128 N gives 40712800.
        form.findViewById(R.id.btn_wgs84_2_lo_ew).performClick();   // to W
        form.findViewById(R.id.btn_wgs84_2_ok).performClick();

        assertMapOpenedAt(form, -74006000, 40712800);
    }
}
