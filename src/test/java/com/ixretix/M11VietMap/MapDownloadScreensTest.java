/*
 * Drives the map download and update flows as the user meets them, under Robolectric, against a
 * local server from MapServerStub. That server serves map archives that IMapHandlerTest.writeMap
 * puts under a temporary root. Each test begins on a device that AppHost.prepareDevice points at
 * that server. It then waits with runUntil on something it can observe: a dialog message,
 * Papago.mapUpdateState, a started activity or a toast. The server's hold controls (holdAfter,
 * awaitHolding, release) freeze a transfer midway so that pause, resume and cancel can be
 * exercised, and tearDown releases any hold before stopping the server.
 */
package com.ixretix.M11VietMap;

import static tw.com.velrenia.imap.IMapHandlerTest.mapBytes;
import static tw.com.velrenia.imap.IMapHandlerTest.writeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.pelnevan.X8VN.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tw.com.velrenia.imap.MapServerStub;
import tw.com.velrenia.imap.PapagoLifeDbHelper;

/**
 * The map download and update as the user meets them: the main activity's network choice, progress,
 * pause, cancel and error dialogs, and the update preference screen, against the map server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadScreensTest {
    /**
     * Two map versions: setUp publishes only V1, and tests that need an update write V2 later with
     * a different last argument to writeMap, whose content mapBytes reproduces for byte
     * comparison.
     */
    static final String V1 = "2025.06", V2 = "2025.09";

    Application app;
    MapServerStub server;
    File mapsRoot;
    /**
     * Set by startAndChooseWifi or by the test itself; several assertions read its progress dialog
     * and currentStatus.
     */
    Papago papago;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary root for each test keeps versions published by one test from being
        // served in another.
        mapsRoot = Files.createTempDirectory("maps").toFile();
        writeMap(mapsRoot, V1, 1);
        server = MapServerStub.start(mapsRoot);
        // The server is handed to prepareDevice here, while PapagoStart.prepare passes null.
        app = AppHost.prepareDevice(server);
    }

    @After
    public void tearDown() {
        server.release();
        server.stop();
    }

    /** Runs the main looper (and lets the service and download threads work) until the condition holds. */
    static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 100 ms of looper time plus 20 ms of real sleep. That gives the
        // condition about 60 s of simulated time and 12 s of wall time before the test fails. The
        // sleep is what gives the service and download threads real time, because idleFor only
        // moves the looper's clock.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static boolean showing(int messageId, Application app) {
        // Only the most recent alert dialog is examined, and its message is compared as text with
        // the string resource.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
                && shadowOf(dialog).getMessage().toString().equals(app.getString(messageId));
    }

    /** Starts the main activity on a device without map and picks Wi-Fi in the network choice (dialog 20). */
    void startAndChooseWifi() throws InterruptedException {
        // setup() runs create, start and resume; the network question appears later from
        // main-looper work, which runUntil drives.
        papago = Robolectric.buildActivity(Papago.class).setup().get();
        runUntil("the network choice", () -> showing(R.string.alert_dialog_downmapfile_usingnerwork, app));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();    // the dialog hands the click on through the main looper
    }

    void sendWifiState(boolean connected) {
        // newInstance takes the detailed state, the type, the subtype, availability and the coarse
        // state, and both states follow the flag so that whichever one a reader checks agrees.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The active network is cleared on disconnect so that a query through ConnectivityManager
        // agrees with the broadcast that follows.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? info : null);
        // The broadcast carries the same NetworkInfo under EXTRA_NETWORK_INFO, where a Wi-Fi state
        // receiver reads it.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    @Test
    public void firstStartDownloadsTheMapAndBootsOnIt() throws Exception {
        startAndChooseWifi();
        // The test takes RUNNING as the sign that the download is installed and the engine has
        // booted, so everything asserted below must already be in place.
        runUntil("the boot after the download", () -> Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING);

        assertEquals(V1, Papago.mapVersion);
        assertTrue(Papago.dataDirReady);
        // The unpacked VN.map must equal, byte for byte, the content written for V1 with argument
        // 1.
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(Papago.dataDir, "Maps/VN.map").toPath()));
        assertTrue(new File(Papago.dataDir, "TTSEng").isDirectory());
        assertEquals(IndicationType.COMPLETE_IND_RECEIVED, papago.currentStatus);
        assertFalse(papago.downloadProgressDialog.isShowing());
        // Progress equal to max shows that the bar was driven to its end before the dialog closed.
        assertEquals(papago.downloadProgressDialog.getMax(), papago.downloadProgressDialog.getProgress());
    }

    @Test
    public void lostWifiPausesTheDownloadAndItsReturnResumesIt() throws Exception {
        // The server stops answering after 100000 bytes and leaves the transfer hanging until
        // release(). awaitHolding waits up to 30000 ms, and on timeout the request log becomes the
        // failure message.
        server.holdAfter(100000);
        startAndChooseWifi();
        assertTrue(server.requests.toString(), server.awaitHolding(30000));
        runUntil("the progress dialog", () -> papago.downloadProgressDialog != null && papago.downloadProgressDialog.isShowing());

        // Losing Wi-Fi mid-transfer must pause the download and show the internet-needed message.
        sendWifiState(false);
        runUntil("the pause dialog", () -> showing(R.string.iMapDownloadErrorInternetNeeded, app));
        // The hold is lifted only once the pause is on screen, so the first transfer cannot
        // complete before it is interrupted.
        server.release();
        Thread.sleep(500);      // the paused download stops at its next read

        sendWifiState(true);
        runUntil("the boot after the download", () -> Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING);
        String resumed = null;
        // The last matching request is kept; a Range header on it shows that the second transfer
        // continued from an offset instead of fetching the archive again.
        for (String request : server.requests) {
            if (request.startsWith("GET /zip/" + V1 + "/Maps.zip Range: bytes=")) resumed = request;
        }
        assertNotNull(server.requests.toString(), resumed);
        // Even though it arrived in two transfers, the installed map must equal the full content.
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(Papago.dataDir, "Maps/VN.map").toPath()));
    }

    @Test
    public void cancellingTheProgressAndConfirmingAbortsTheDownload() throws Exception {
        server.holdAfter(100000);
        startAndChooseWifi();
        assertTrue(server.requests.toString(), server.awaitHolding(30000));
        runUntil("the progress dialog", () -> papago.downloadProgressDialog != null && papago.downloadProgressDialog.isShowing());

        // cancel() acts like a back press on the progress dialog, and the app answers it with a
        // confirmation question.
        papago.downloadProgressDialog.cancel();
        runUntil("the cancel question", () -> showing(R.string.alert_dialog_comfirm_cancel_mapdownload, app));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ABORT_CNF_RECEIVED is the status once the download side has confirmed the abort.
        runUntil("the abort confirmation", () -> papago.currentStatus == IndicationType.ABORT_CNF_RECEIVED);

        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last.isShowing());       // dialog 23: the app ends when it is closed
        assertEquals(app.getString(R.string.iMapDownloadAborted), shadowOf((AlertDialog) last).getMessage().toString());
        // The download folder must still exist and be empty; if it were missing, list() would
        // return null and the length call would throw.
        File download = new File(app.getExternalFilesDir(null), "VietMapX10/Download");
        assertEquals(0, download.list().length);
        // Counts the transaction rows that have no abort timestamp, in the database that
        // PapagoLifeDbHelper opens.
        Cursor rows = new PapagoLifeDbHelper(app).getReadableDatabase().query("IMapUpdateTrxSeq",
                new String[] { "abortTimestamp" }, "abortTimestamp IS NULL", null, null, null, null);
        assertEquals(0, rows.getCount());     // every item of the transaction is marked aborted
        rows.close();
        // The maps folder must not exist, so nothing partial is left where the app looks for maps.
        assertFalse(new File(app.getExternalFilesDir(null), "VietMapX10/Maps").exists());
    }

    void addAccount(boolean validatedMailbox) {
        // The same name and password go into the device's AccountManager and into the server, so a
        // later sign-in matches; validatedMailbox sets what the server answers about the mailbox.
        AccountManager.get(app).addAccountExplicitly(new Account("driver@example.com", "com.goyourlife.wsfms"), "secret", null);
        server.addAccount("driver@example.com", "secret", validatedMailbox);
    }

    boolean updateScreenStarted() {
        // peek leaves the intent in the queue, so a later getNextStartedActivity can still take it
        // and build the update screen from it.
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(IMapPreferenceActivity.class.getName());
    }

    @Test
    public void freshInstallWithAMapFindsANewerOneAfterStart() throws Exception {
        // These folders make the device look as if it already holds map data, so the start goes on
        // without a download while V2 sits on the server next to V1.
        new File(app.getExternalFilesDir(null), "VietMapX10/V25").mkdirs();
        new File(app.getExternalFilesDir(null), "VietMapX10/TTSEng").mkdirs();
        writeMap(mapsRoot, V2, 2);
        addAccount(true);
        Robolectric.buildActivity(Papago.class).setup();
        runUntil("the update screen", this::updateScreenStarted);
    }

    @Test
    public void autoCheckFindsAnUpdateThatTheUserDownloads() throws Exception {
        addAccount(true);
        // The first start downloads V1, and V2 is written only after that boot, so the later check
        // finds something newer than what was installed.
        startAndChooseWifi();
        runUntil("the boot after the download", () -> Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING);
        writeMap(mapsRoot, V2, 2);

        // the check runs 10 s after the boot (dev mode); an available update opens the update screen
        runUntil("the update screen", this::updateScreenStarted);
        // The automatic check records the result in the default shared preferences, under the key
        // held in prefIMapUpdateCheckUpdateRspAvailable.
        assertTrue(app.getSharedPreferences("com.ixretix.M11VietMap_preferences", 0)
                .getBoolean(app.getString(R.string.prefIMapUpdateCheckUpdateRspAvailable), false));
        // getNextStartedActivity takes the intent that updateScreenStarted only peeked at, and the
        // update screen is built from it.
        Robolectric.buildActivity(IMapPreferenceActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        runUntil("the update question", () -> showing(R.string.dialogIMapUpdateBeginOptionsPromptMessage, app));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The state returns to RUNNING when the update ends, and getMapUpdateState must then
        // report RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE.
        runUntil("the update's end", () -> Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING);
        assertEquals(app.getString(R.string.toastIMapUpdateCompleteSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(ImapUpdatePhase.RUNNING_IMAP_UPDATE_WAIT_FOR_UPGRADE, Papago.getMapUpdateState());
        // The request log shows which archives the update fetched: V2's Maps.zip must be there and
        // V2's V25.zip must not.
        assertTrue(server.requests.contains("GET /zip/" + V2 + "/Maps.zip"));
        assertFalse(server.requests.contains("GET /zip/" + V2 + "/V25.zip"));
    }

    @Test
    public void upToDateAndUnvalidatedMailboxAnswersShowOnTheUpdateScreen() throws Exception {
        // With false, the server reports the account's mailbox as not validated.
        addAccount(false);
        startAndChooseWifi();
        runUntil("the boot after the download", () -> Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING);
        // The update screen is opened with no intent, and the answer expected is the up-to-date
        // toast.
        Robolectric.buildActivity(IMapPreferenceActivity.class).setup();
        // the check after the boot still holds the download's login: the server has nothing newer
        runUntil("the up-to-date toast", () -> app.getString(R.string.iMapUpdateToastAlreadyUpToDate).equals(ShadowToast.getTextOfLatestToast()));

        // the next start signs the account in; its mailbox is not validated
        papago = Robolectric.buildActivity(Papago.class).setup().get();
        runUntil("the boot", () -> Papago.mapUpdateState.getState() == ImapUpdateState.RUNNING);
        Robolectric.buildActivity(IMapPreferenceActivity.class).setup();
        runUntil("the mailbox toast", () -> app.getString(R.string.iMapUpdateToastEmailBoxNotYetValidated).equals(ShadowToast.getTextOfLatestToast()));
        // The unvalidated-mailbox answer is also stored as a flag in the default preferences,
        // under the key held in that resource.
        assertTrue(app.getSharedPreferences("com.ixretix.M11VietMap_preferences", 0)
                .getBoolean(app.getString(R.string.prefIMapUpdateGoLifeAccountNeedValdiate), false));
    }
}
