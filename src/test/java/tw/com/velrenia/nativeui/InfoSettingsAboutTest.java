package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretix.M11VietMap.Papago;
import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoSettingsAboutTest {

    @Before
    public void setUp() throws Exception {
        InfoScreens.engineUp();
    }

    @After
    public void tearDown() throws Exception {
        InfoScreens.engineDown();
    }

    /** Taps the preference's row in the settings list, as a user does. */
    private static void tap(PPGSetting setting, String key) {
        Preference preference = setting.findPreference(key);
        ListView list = setting.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the Preference object, and the click passes a null
            // view with the adapter's own id. A key whose preference has no row in this list ends
            // in the AssertionError below.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void settingsKeepTheOptionsAndRerouteOnBack() {
        PPGSetting setting = Robolectric.buildActivity(PPGSetting.class).setup().get();
        // Runs queued main-looper work after setup, so the preference list has its rows before the
        // first tap.
        InfoScreens.idle();
        tap(setting, "setting_avoid_toll");
        assertTrue(((CheckBoxPreference) setting.findPreference("setting_avoid_toll")).isChecked());
        // One tap both checks the box and sets nAvoidByTollway to 1, so the checkbox and the
        // engine option move together.
        assertEquals(1, PapagoJNI.Jni_GetPPGOption().nAvoidByTollway);
        tap(setting, "setting_autoscale");
        // A single tap leaves autoscale's option at 0, so it starts on.
        assertEquals(0, PapagoJNI.Jni_GetPPGOption().nAutoScale);

        tap(setting, "setting_version_aobut");
        // Each row that opens a screen is checked by popping the next started intent, so these
        // checks rely on no other start being queued in between.
        assertEquals(PPGAbout.class.getName(), InfoScreens.nextStarted(setting).getComponent().getClassName());
        tap(setting, "setting_gps_status");
        assertEquals(PPGGPSStatusView.class.getName(), InfoScreens.nextStarted(setting).getComponent().getClassName());

        // avoiding tolls changes the route: Back restarts guidance on the drive screen
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(NaviScene.class.getName(), InfoScreens.nextStarted(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aboutWithTheTrialOverRefusesTheCodeAndKeepsTheScreen() {
        PPGAbout about = Robolectric.buildActivity(PPGAbout.class).setup().get();
        assertEquals(about.getString(R.string.alert_dialog_OverDueContext),
                ((TextView) about.findViewById(R.id.reg_txt)).getText().toString());
        View register = about.findViewById(R.id.RegistryBtn);
        assertEquals(View.VISIBLE, register.getVisibility());

        // Back is swallowed while unregistered with no trial days left
        assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(about.isFinishing());

        register.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);  // no trial offered
        ((EditText) dialog.findViewById(R.id.register_code)).setText("123456789");
        // The code typed into register_code is confirmed, and idle then runs the work the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        InfoScreens.idle();

        assertFalse(PapagoJNI.Jni_CheckRegisterCode());
        assertEquals(1, Papago.registerState);
        Intent next = InfoScreens.nextStarted(about);
        assertEquals(NaviScene.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aboutDuringTheTrialShowsTheDaysLeftAndOffersTheTrial() {
        com.pelnevan.ShadowPapagoJNI.setTrialDaysLeft(12);
        PPGAbout about = Robolectric.buildActivity(PPGAbout.class).setup().get();
        // With 12 days left, the text is the days-left format filled with 12.
        assertEquals(String.format(about.getString(R.string.ids_native_msg_regtrydatecount), 12),
                ((TextView) about.findViewById(R.id.reg_txt)).getText().toString());
        about.findViewById(R.id.RegistryBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // During the trial the negative button is shown with the ids_native_reg_btn2 label, where
        // the expired case hides it.
        assertEquals(about.getString(R.string.ids_native_reg_btn2),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Back returns true here too, but unlike the expired case the screen does finish.
        assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(about.isFinishing());
    }
}
