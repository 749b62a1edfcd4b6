package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixretix.M11VietMap.Papago;
import com.pelnevan.X8VN.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tw.com.velrenia.nativeui.PPGAbout;

/** The engine keeps registration in force: the About screen's code entry is refused. */
@RunWith(RobolectricTestRunner.class)
public class EngineRegistrationTest {

    @Before
    public void startEngine() throws Exception {
        EngineFixture.start();
    }

    /** Enters a code in the About screen's register dialog and submits it. */
    private static void register(String code) {
        PPGAbout about = Robolectric.buildActivity(PPGAbout.class).setup().get();
        about.findViewById(R.id.RegistryBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.register_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStillUnregistered(String expectedText) {
        assertFalse(PapagoJNI.Jni_CheckRegisterCode());
        // The map carries the DEMO mark.
        assertEquals(1, Papago.registerState);
        PPGAbout again = Robolectric.buildActivity(PPGAbout.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.RegistryBtn).getVisibility());
        assertEquals(expectedText, ((TextView) again.findViewById(R.id.reg_txt)).getText().toString());
    }

    @Test
    public void anExpiredTrialRefusesTheCodeEntered() {
        register("12345678");
        assertStillUnregistered(Papago.getAppContext().getString(R.string.alert_dialog_OverDueContext));
    }

    @Test
    public void aRunningTrialRefusesTheCodeEnteredAndKeepsItsDays() {
        ShadowPapagoJNI.setTrialDaysLeft(12);
        register("87654321");
        assertTrue(PapagoJNI.Jni_GetRegTdate() == 12);
        assertStillUnregistered(String.format(
                Papago.getAppContext().getString(R.string.ids_native_msg_regtrydatecount), 12));
    }
}
