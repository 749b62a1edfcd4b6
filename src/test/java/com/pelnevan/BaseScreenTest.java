/*
 * Checks behaviour shared by every screen built on PPGBaseActivity, together with the tutorial
 * pages and two receivers. Each test starts from PapagoStart.prepare with the killed-process
 * records cleared. A base screen must close the app when the engine has not started, and must
 * restart GPS when it is resumed after a background broadcast. FlipActivity must lead to NaviScene
 * after its pages. SmsReceiver must show an incoming SMS as a toast, and SwitchLanguageReceiver
 * must start Papago again in a new task.
 */
package com.pelnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixretix.M11VietMap.Papago;
import com.ixretix.M11VietMap.PapagoStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import tw.com.velrenia.nativeui.NaviScene;
import tw.com.velrenia.nativeui.PPGBaseActivity;
import tw.com.velrenia.nativeui.SwitchLanguageReceiver;

/** What every screen shares, the tutorial pages, the SMS toast and the language switch. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        PapagoStart.prepare();
        app = RuntimeEnvironment.getApplication();
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void screenOpenedBeforeEngineStartClosesEverything() {
        // A null PapagoJNI.locationManager presents an engine that has not started, and the screen
        // must then finish, empty the activity stack and kill the process.
        PapagoJNI.locationManager = null;
        PPGBaseActivity screen = Robolectric.buildActivity(PPGBaseActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(Papago.activityStack.isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anyScreenResumedAfterBackgroundRestartsGps() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PapagoStart.start();
        // The reason "lock" also backgrounds the app, so every location listener must be gone
        // after the looper runs the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        PapagoStart.idle(100);
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());

        // There is no Papago.onResume call here: resuming a plain base screen must be enough to
        // register the GPS listener again and clear isBackgrounded.
        PPGBaseActivity screen = Robolectric.buildActivity(PPGBaseActivity.class).setup().get();
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().contains(PapagoJNI.gpsListener));
        assertTrue(!Papago.isBackgrounded);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void tutorialPagesLeadToNavigation() {
        FlipActivity flip = Robolectric.buildActivity(FlipActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // The tap at x 10000 lies in the right half at any screen width, and seven such taps must
        // pass every page and leave the activity finishing.
        MotionEvent rightHalf = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000f, 10f, 0);
        for (int page = 0; page < 7; page++) {
            flip.onSingleTapUp(rightHalf);
        }
        assertTrue(flip.isFinishing());
        assertNotNull(PapagoStart.nextStarted(NaviScene.class));
    }

    @Test
    public void incomingSmsIsShownAsToast() {
        // The PDU is written as hex and turned into bytes by hex(); the toast must show the sender
        // and the body followed by a newline, as given in the assertion.
        byte[] pdu = hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        // The PDUs go in as an Object array under "pdus", and the receiver is called directly
        // instead of through a broadcast.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu});
        new SmsReceiver().onReceive(app, sms);
        assertEquals("SMS from +31641600986 :How are you?\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSwitchRestartsTheApp() {
        new SwitchLanguageReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        Intent restart = PapagoStart.nextStarted(Papago.class);
        // The restart must carry FLAG_ACTIVITY_NEW_TASK, because it is started from a receiver's
        // context and not from an activity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Reads two hex digits per byte: "FF" parses to 255 and the cast makes it -1. With an
     * odd-length string, the last digit is dropped by the integer division.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
