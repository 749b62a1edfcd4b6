/*
 * Covers the launch path from startupactivity to a running engine and what the registration check
 * then decides. It also covers the cases that stop or cut short a start: an expired period, a
 * missing map with no free space, a device with no identifier, and the move of an old POI file.
 * Each test begins from PapagoStart.prepare, which lays out map data in the folder these tests
 * expect as Papago.dataDir. Outcomes are read from the latest dialog, the queue of started
 * activities, toasts and Robolectric's record of killed processes.
 */
package com.ixretix.M11VietMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.ShadowPapagoJNI;
import com.pelnevan.X8VN.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import tw.com.velrenia.nativeui.NaviScene;
import tw.com.velrenia.nativeui.PPGAbout;
import tw.com.velrenia.nativeui.startupactivity;

/** The start from the launcher up to the registration check, and its outcomes. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;
    private File navi;

    @Before
    public void setUp() throws Exception {
        navi = PapagoStart.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshStartReachesRegistrationCheckAndShowsOverdueAbout() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(startupactivity.class, launch).setup();
        Intent papagoIntent = PapagoStart.nextStarted(Papago.class);
        assertEquals(Intent.ACTION_MAIN, papagoIntent.getAction());

        Papago papago = PapagoStart.start(papagoIntent);
        assertTrue(PapagoJNI.init);
        // dataDir must be the prepared folder's path with a trailing separator.
        assertEquals(navi.getPath() + "/", Papago.dataDir);
        // 4000 ms of looper time lets the delayed registration check run; since no trial days are
        // set, the outcome expected is the About screen.
        PapagoStart.idle(4000);

        Intent about = PapagoStart.nextStarted(PPGAbout.class);
        assertNotNull("the expired trial opens the About screen", about);
        // registerState 1 is expected both here and after a refused code in the next test.
        assertEquals(1, Papago.registerState);
        PPGAbout screen = Robolectric.buildActivity(PPGAbout.class, about).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.reg_txt)).getText().toString()
                .contains(app.getString(R.string.alert_dialog_OverDueContext)));
    }

    @Test
    public void trialShowsRegisterDialogWhoseCodeIsRefused() throws Exception {
        // With 12 trial days left the check shows the register dialog instead of About, and the
        // dialog's title must end with the IMEI from PapagoJNI.
        ShadowPapagoJNI.setTrialDaysLeft(12);
        Papago papago = PapagoStart.start();
        PapagoStart.idle(4000);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(PapagoJNI.getIMEI()));
        ((EditText) dialog.findViewById(R.id.register_code)).setText("12345678");
        // The code is typed into register_code before the positive button is pressed; the code is
        // refused, yet NaviScene still starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PapagoStart.idle(100);

        assertNotNull(PapagoStart.nextStarted(NaviScene.class));
        assertEquals("a refused code leaves the DEMO mark", 1, Papago.registerState);
    }

    @Test
    public void expiredNavigationShowsOverdueAndClosesTheApp() throws Exception {
        Papago papago = PapagoStart.start();
        // Killed-process records are cleared after start, so the check below sees only a kill that
        // follows NaviScene.
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildActivity(NaviScene.class).setup();
        assertEquals(app.getString(R.string.alert_dialog_OverDueContext), ShadowToast.getTextOfLatestToast());

        // 3500 ms of looper time must be enough for Papago to finish, the activity stack to empty
        // and this process to be killed.
        PapagoStart.idle(3500);
        assertTrue(papago.isFinishing());
        assertTrue(Papago.activityStack.isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void returnFromMapUpgradeStartsAgainInsteadOfClosing() throws Exception {
        Papago papago = PapagoStart.start();
        // The static serviceClient is kept so that its replacement can be detected by identity.
        Object handlerBefore = Papago.serviceClient;
        // Request code 1 and RESULT_OK are passed directly, with no data intent.
        papago.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        assertTrue(!papago.isFinishing());
        assertTrue("the map handshake starts anew", Papago.serviceClient != handlerBefore);
    }

    @Test
    public void missingMapAndNoSpaceShowsSpaceDialog() throws Exception {
        // Removing the prepared folder leaves no map where the app looks for one.
        deleteAll(navi);
        // reset clears stats that earlier tests registered.
        ShadowStatFs.reset();
        // registerStats takes the path, the block count, the free blocks and the available blocks:
        // 100 blocks with 10 free and 10 available, set both for the app's files folder and for
        // external storage.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100, 10, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        Robolectric.buildActivity(Papago.class, new Intent(Intent.ACTION_MAIN)).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Alter_DIALOG_SPACE_NOT_ENOUGH), shadowOf(dialog).getMessage().toString());
        // When the space dialog is the outcome, the engine must not have started.
        assertTrue(!PapagoJNI.init);
    }

    @Test
    public void deviceWithoutAnyIdShowsDeviceNotSupported() throws Exception {
        // Both identifiers are removed, the telephony device ID and the Wi-Fi MAC address; with
        // neither of them, the start must end in the not-supported dialog with no engine.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setMacAddress(null);
        // The edited WifiInfo is set back on the manager, so that later getConnectionInfo calls
        // return it without a MAC.
        shadowOf(wifi).setConnectionInfo(info);
        PapagoStart.start();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_dialog_nonsupportdev1), shadowOf(dialog).getMessage().toString());
        assertTrue(!PapagoJNI.init);
    }

    @Test
    public void oldPoiFileStaysUntilItIsCopied() throws Exception {
        // the old POI file exists, but no storage has a SamsungNaviM10/Save folder yet
        File old = new File(Papago.externalStoragePath, "SamsungNaviM9/PPGPOIX7.DAT");
        // The old file holds three bytes, so its copy can be checked by length.
        old.getParentFile().mkdirs();
        java.nio.file.Files.write(old.toPath(), new byte[] {1, 2, 3});
        // At start no destination Save folder exists, so the old file must survive.
        Papago papago = PapagoStart.start();
        assertTrue("a failed copy keeps the old POI file", old.exists());

        new File(Papago.externalStoragePath, "SamsungNaviM10/Save").mkdirs();
        // Once the destination exists, a direct backupNaviData call must copy the three bytes and
        // remove the old folder with its contents.
        papago.backupNaviData();
        assertEquals(3, new File(Papago.externalStoragePath, "SamsungNaviM10/Save/PPGPOIX7.DAT").length());
        assertTrue(!old.getParentFile().exists());
    }

    /**
     * Deletes depth first, because File.delete fails on a folder that is not empty; listFiles
     * returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteAll(c);
        }
        f.delete();
    }
}
