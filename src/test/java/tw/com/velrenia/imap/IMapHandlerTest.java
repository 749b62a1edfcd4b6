/*
 * Drives the map download and update service end to end against a local map server that serves map
 * versions from a temporary folder, with the app's server address redirected to it through the
 * dev-config file. Signals are posted to an IMapHandler running on its own HandlerThread. Its
 * replies arrive on RecordingPapago's recorder and queue up, and await reads them in order,
 * passing over unrelated types. Results are checked in three places: the files under navi, the Kvp
 * table and the request lines the server logged. startService imitates an app restart by building
 * a new service on the same database, so only the database and the disk carry state across
 * restarts.
 */
package tw.com.velrenia.imap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.JsonParser;
import com.ixretix.M11VietMap.Papago;
import com.norvedex.util.MapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tw.com.velrenia.network.RestClient;
import tw.com.velrenia.util.ZipExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The map download / update service (IMapHandler with its RestClient, FileDownloader, ZipExtractor and
 * database) against the map server stand-in, on the app's temporary storage. The UI side is replaced by
 * a recorder of the messages the service sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class IMapHandlerTest {
    /** The main activity with its UI handler replaced by a recorder of what the service sends. */
    public static class RecordingPapago extends Papago {
        /**
         * Filled on the recorder's thread and drained by the test thread; the blocking queue lets
         * await wait with a timeout instead of spinning.
         */
        final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
        private Handler recorder;

        @Override
        public Handler getUiHandler() {
            // Built on the first call only, so every message the service sends lands in the same
            // queue for the whole test.
            if (recorder == null) {
                HandlerThread thread = new HandlerThread("ui-recorder");
                thread.start();
                recorder = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The looper recycles a message once handleMessage returns, so a copy is
                        // queued; keeping msg itself could leave the test reading cleared fields.
                        received.add(Message.obtain(msg));
                    }
                };
            }
            return recorder;
        }
    }

    /**
     * Only V1 is served from setUp; V2 is added by the update test to give the server a newer
     * version.
     */
    static final String V1 = "2025.06", V2 = "2025.09";
    static final String ACCOUNT = "driver@example.com";

    Application app;
    MapServerStub server;
    File mapsRoot, navi;
    RecordingPapago papago;
    SQLiteDatabase database;
    HandlerThread thread;
    IMapHandler service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = app.getExternalFilesDir(null);
        // Reports 1048576 blocks with 524288 free and available on the app's storage, so a
        // free-space check there sees room for the downloads.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        // Tests start online on Wi-Fi; interruptInitialDownload turns it off and back on.
        setWifi(true);
        mapsRoot = Files.createTempDirectory("maps").toFile();
        // Seed 1 fixes V1's map bytes, which assertions regenerate with mapBytes(1) rather than
        // reading the server folder.
        writeMap(mapsRoot, V1, 1);
        server = MapServerStub.start(mapsRoot);
        // the app's own setting: SERVER_URL_REPLACE in the dev-config file, applied as on INIT_CNF in dev mode
        server.writeDevConfig(Environment.getExternalStorageDirectory());
        // The config is read and the replaced server URL applied before the service is built, so
        // every request the service makes goes to the local server.
        EngineeringModeDialog.loadDevConfigFile();
        MapUtils.useCustomServer(EngineeringModeDialog.getServerUrlReplace());

        // The install folder; the service only learns this path from the NaviMapResult sent with
        // INIT_REQ.
        navi = new File(storage, "VietMapX10");
        // get() without setup() leaves the activity uncreated; it serves only as context and as
        // the source of the UI handler.
        papago = Robolectric.buildActivity(RecordingPapago.class).get();
        // Opened once per test and handed to every service startService builds, so download
        // progress and the installed version outlive a restart.
        database = new PapagoLifeDbHelper(app).getWritableDatabase();
        startService();
    }

    @After
    public void tearDown() {
        thread.quit();
        server.stop();
    }

    /** Builds the service as Papago.initServices does (a fresh one per app start, on the same database). */
    void startService() {
        // Ends the previous service's looper so a restarted test does not have two services
        // answering from the same recorder.
        if (thread != null) thread.quit();
        thread = new HandlerThread("_iMapHandler");
        thread.start();
        // The arguments after the database make up the update query checked later:
        // /m11/imap/update/13/PAPAGOLife_Android_M11_VN_VIETMAP/APP_ID_PLACEHOLDER/1/ followed by
        // the installed version.
        service = new IMapHandler(thread.getLooper(), papago, database, "13", "PAPAGOLife_Android_M11_VN_VIETMAP",
                "APP_ID_PLACEHOLDER", 1, deviceInfo(), AccountManager.get(papago));
        // Drops anything the previous service sent, so await only sees replies from this one.
        papago.received.clear();
    }

    static tw.com.velrenia.data.PpgmAccountInfoData deviceInfo() {
        tw.com.velrenia.data.PpgmAccountInfoData info = new tw.com.velrenia.data.PpgmAccountInfoData();
        info.imei = "358240051111110";
        info.deviceName = "test/device";
        return info;
    }

    void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With connected false the active network is null, which is how the shadow reports being
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A map version on the server: V25 and TTSEng folders and a map file of 300 KB made from the seed. */
    public static void writeMap(File mapsRoot, String version, long seed) throws Exception {
        // One folder per version under mapsRoot; the server's log shows one zip per subfolder, for
        // example GET /zip/2025.09/Maps.zip.
        File dir = new File(mapsRoot, version);
        new File(dir, "V25").mkdirs();
        new File(dir, "TTSEng").mkdirs();
        new File(dir, "Maps").mkdirs();
        // V25 and TTSEng hold the same text in every version, so between V1 and V2 only Maps
        // changes, which the update test relies on.
        Files.write(new File(dir, "V25/setting.txt").toPath(), "V25 settings".getBytes());
        Files.write(new File(dir, "TTSEng/voice.txt").toPath(), "voice".getBytes());
        Files.write(new File(dir, "Maps/VN.map").toPath(), mapBytes(seed));
    }

    public static byte[] mapBytes(long seed) {
        // 300 * 1024 = 307200 bytes, more than the 100000 at which interruptInitialDownload holds
        // the server, and random bytes barely compress, so the hold falls inside Maps.zip.
        byte[] bytes = new byte[300 * 1024];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** The next message of that type; the messages before it are returned through skipped. */
    Message await(ImapMessageType type, List<Message> skipped) throws InterruptedException {
        // A 30-second deadline, polled in 100 ms steps so it is checked even while nothing
        // arrives.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Message m = papago.received.poll(100, TimeUnit.MILLISECONDS);
            if (m == null) continue;
            // Message.what carries the ImapMessageType ordinal, so matching compares ordinals.
            if (m.what == type.ordinal()) return m;
            if (skipped != null) skipped.add(m);
        }
        // On timeout the failure text lists every message seen meanwhile, which shows what the
        // service sent instead.
        fail("no " + type + "; skipped " + skipped);
        return null;
    }

    Message await(ImapMessageType type) throws InterruptedException {
        return await(type, new ArrayList<Message>());
    }

    InitCnfMessage init(boolean mapFound) throws InterruptedException {
        // The boolean tells the service whether a map is already installed at navi.
        service.postSignalWithBody(ImapMessageType.INIT_REQ.ordinal(), new NaviMapResult(mapFound, navi.getPath()));
        InitCnfMessage cnf = (InitCnfMessage) await(ImapMessageType.INIT_CNF).obj;
        // Every caller requires INIT_CNF to succeed; its code and updateKind are what the tests
        // then check.
        assertTrue(cnf.success);
        return cnf;
    }

    void download(ImapUpdateType type) {
        // Posts only; callers wait for COMPLETE_IND or PENDING_IND themselves.
        service.postSignalWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
                new DownloadRequest(false, NetworkType.WIFI, type));
    }

    String kvp(String key) {
        Cursor cursor = database.query("Kvp", new String[] { "value" }, "key = ?", new String[] { key }, null, null, null);
        // Null when no row has the key.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /**
     * Leaves V1 installed under navi and recorded in the database, the starting point of the tests
     * that restart the app.
     */
    void installFirstMap() throws Exception {
        init(false);
        download(ImapUpdateType.IMAP_DOWNLOAD);
        assertTrue(((CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj).success);
    }

    void addAccount(boolean validated) {
        // The account is added on both sides with the same password: to the device's
        // AccountManager, which the service was given, and to the server's list.
        AccountManager.get(app).addAccountExplicitly(new Account(ACCOUNT, "com.goyourlife.wsfms"), "secret", null);
        server.addAccount(ACCOUNT, "secret", validated);
    }

    @Test
    public void updateIsFoundDownloadedAndAppliedAtTheNextStart() throws Exception {
        installFirstMap();
        writeMap(mapsRoot, V2, 2);      // only the map file differs
        addAccount(true);

        // A restart, so the update check below runs on a service that found the installed map.
        startService();
        init(true);
        service.postSignal(ImapMessageType.CHECK_UPDATE_REQ.ordinal());
        AvailabilityResult check = (AvailabilityResult) await(ImapMessageType.CHECK_UPDATE_RSP).obj;
        assertTrue(check.toString(), check.isAvailable);
        // The query ends with the installed version, V1, which the server compares against V2.
        assertTrue(server.requests.contains("GET /m11/imap/update/13/PAPAGOLife_Android_M11_VN_VIETMAP/APP_ID_PLACEHOLDER/1/" + V1));

        download(ImapUpdateType.IMAP_UPDATE);
        CompleteMessage done = (CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj;
        assertTrue(done.errorMessage, done.success);
        assertTrue(server.requests.contains("GET /zip/" + V2 + "/Maps.zip"));
        // V25 is the same in both versions, so its zip must not be fetched.
        assertFalse(server.requests.contains("GET /zip/" + V2 + "/V25.zip"));    // only what changed
        // Right after the update download the installed map is still V1's bytes; the new version
        // is only applied by the upgrade at the next start.
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(navi, "Maps/VN.map").toPath()));
        assertEquals(ImapUpdateType.IMAP_UPDATE, service.getOpType());

        startService();
        InitCnfMessage cnf = init(true);
        // At the next start INIT_CNF still reports V1 with UPDATE_UPGRADE, which is what leads to
        // UPGRADE_REQ.
        assertEquals(V1, cnf.code);
        assertEquals(UpdateKind.UPDATE_UPGRADE, cnf.updateKind);
        service.postSignal(ImapMessageType.UPGRADE_REQ.ordinal());
        await(ImapMessageType.UPGRADE_RSP);
        assertArrayEquals(mapBytes(2), Files.readAllBytes(new File(navi, "Maps/VN.map").toPath()));
        // The upgrade moves the files out of the ImapConstants.prefix folder and removes it.
        assertFalse(new File(navi, ImapConstants.prefix).exists());
        assertEquals(V2, kvp("currVer"));

        startService();
        cnf = init(true);
        // Once applied, a further start reports V2 with nothing pending.
        assertEquals(V2, cnf.code);
        assertEquals(UpdateKind.NONE, cnf.updateKind);
    }

    /** The first download stops part way (Wi-Fi lost) and the app is started again, with Wi-Fi back. */
    void interruptInitialDownload() throws Exception {
        init(false);
        // The server pauses each response after 100000 bytes, which falls inside Maps.zip, so the
        // download is stopped part way through the map.
        server.holdAfter(100000);
        download(ImapUpdateType.IMAP_DOWNLOAD);
        assertTrue(server.awaitHolding(30000));
        setWifi(false);
        // The network state and the signal both change, as they would when the connection really
        // drops.
        service.postSignal(ImapMessageType.WIFI_DISCONN_IND.ordinal());
        ErrorResult pending = (ErrorResult) await(ImapMessageType.PENDING_IND).obj;
        assertEquals(ErrorCause.INTERNET_NEEDED, pending.cause);
        // Releasing the held response lets the cancelled download read again and notice it was
        // stopped; the sleep gives it time to do so.
        server.release();
        Thread.sleep(500);      // the cancelled download stops at its next read

        startService();         // the app is started again
        InitCnfMessage cnf = init(false);
        // After the restart no version is installed yet ("0"), and the kind is still
        // INITIALDOWNLOAD, so the caller's next download must pick up the saved part.
        assertEquals("0", cnf.code);
        assertEquals(UpdateKind.INITIALDOWNLOAD, cnf.updateKind);
        // Back online before the caller starts the download again.
        setWifi(true);
    }

    @Test
    public void interruptedDownloadResumesWhereItStopped() throws Exception {
        interruptInitialDownload();
        download(ImapUpdateType.IMAP_DOWNLOAD);
        CompleteMessage done = (CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj;
        assertTrue(done.errorMessage, done.success);

        String resumed = null;
        // The server logs a Range header after the request line; the last ranged Maps.zip request
        // is the resumed one.
        for (String request : server.requests) {
            if (request.startsWith("GET /zip/" + V1 + "/Maps.zip Range: bytes=")) resumed = request;
        }
        assertNotNull(server.requests.toString(), resumed);
        // A range starting above 0 shows the bytes fetched before the interruption were kept, for
        // example bytes=100000- rather than bytes=0-.
        assertFalse(resumed.endsWith("bytes=0-"));
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(navi, "Maps/VN.map").toPath()));
        assertEquals(V1, kvp("currVer"));
    }

    @Test
    public void mapFolderGoneIsDownloadedAgainInFull() throws Exception {
        installFirstMap();
        // Only the files go; the database still records V1.
        tw.com.velrenia.storage.FileUtils.deleteRecursively(navi);

        startService();
        InitCnfMessage cnf = init(false);
        assertEquals(V1, cnf.code);     // the database still has the version: the UI offers the re-download
        // This request passes true, unlike download(), so the service fetches the whole map again.
        service.postSignalWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
                new DownloadRequest(true, NetworkType.WIFI, ImapUpdateType.IMAP_DOWNLOAD));
        CompleteMessage done = (CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj;
        assertTrue(done.errorMessage, done.success);
        String asked = null;
        for (String request : server.requests) {
            // Keeps the last update query, the one this re-download made.
            if (request.startsWith("GET /v1.5/imap/update/")) asked = request;
        }
        assertEquals("GET /v1.5/imap/update/1/0", asked);     // the whole map, not an update from the recorded version
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(navi, "Maps/VN.map").toPath()));
    }

    @Test
    public void resumeFromServerWithoutRangesWritesTheWholeFileOnce() throws Exception {
        interruptInitialDownload();
        // The server now answers ranged requests with the full body, so the saved part must be
        // dropped rather than kept in front of the body.
        server.ignoreRange();
        download(ImapUpdateType.IMAP_DOWNLOAD);
        CompleteMessage done = (CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj;
        assertTrue(done.errorMessage, done.success);
        // Comparing all 307200 bytes would also catch a file holding the old part followed by the
        // whole body.
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(navi, "Maps/VN.map").toPath()));
    }

    /** A ZIP_FILE_URL_REPLACE line of the dev-config file, read as the app reads it. */
    void replaceZipUrl(String zip, String replacement) throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), "iMapDevInst.txt").toPath(),
                ("ZIP_FILE_URL_REPLACE = " + server.url() + "/zip/" + V1 + "/" + zip + " / " + replacement + "\n").getBytes(),
                StandardOpenOption.APPEND);
        EngineeringModeDialog.loadDevConfigFile();
    }

    @Test
    public void downloadUrlsOfTheDevConfigAreTakenAsGiven() throws Exception {
        replaceZipUrl("Maps.zip", "htps://127.0.0.1/Maps.zip");      // a slip: no such protocol
        init(false);
        download(ImapUpdateType.IMAP_DOWNLOAD);
        // A URL that cannot be opened ends the download with an unsuccessful COMPLETE_IND rather
        // than an exception.
        assertFalse(((CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj).success);
        // Runs on the service's looper after the work already queued there; SQLite transactions
        // belong to a thread, so this shows whether the failed download left one open on the
        // service's thread.
        FutureTask<Boolean> inTransaction = new FutureTask<Boolean>(() -> database.inTransaction());
        service.post(inTransaction);
        assertFalse(inTransaction.get(10, TimeUnit.SECONDS));          // nothing holds the database

        String zips = server.url() + "/zip/" + V1 + "/";
        // Appended after the failing Maps.zip line; the test expects this later line to be the one
        // used.
        replaceZipUrl("Maps.zip", zips + "Maps.zip?session=1");
        // Replacements with a query string and with a trailing slash must be used as given for the
        // download to succeed.
        replaceZipUrl("V25.zip", zips + "V25.zip/");
        download(ImapUpdateType.IMAP_DOWNLOAD);
        CompleteMessage done = (CompleteMessage) await(ImapMessageType.COMPLETE_IND).obj;
        assertTrue(done.errorMessage, done.success);
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(navi, "Maps/VN.map").toPath()));
        assertEquals("V25 settings", new String(Files.readAllBytes(new File(navi, "V25/setting.txt").toPath())));
    }

    @Test
    public void wifiAndMobileDownloadWaitsForWifiOnADeviceWithoutMobileRadio() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The device has no mobile radio and its Wi-Fi is down, yet it is online through
        // Bluetooth, so a download that may use Wi-Fi or mobile data must still wait.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);       // no mobile radio
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // online only through a phone's Bluetooth tethering
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_BLUETOOTH, 0, true, NetworkInfo.State.CONNECTED));
        init(false);
        service.postSignalWithBody(ImapMessageType.BEGIN_INITIAL_DOWNLOAD_REQ.ordinal(),
                new DownloadRequest(false, NetworkType.WIFI_AND_MOBILE, ImapUpdateType.IMAP_DOWNLOAD));
        assertEquals(ErrorCause.INTERNET_NEEDED, ((ErrorResult) await(ImapMessageType.PENDING_IND).obj).cause);
    }

    @Test
    public void zipWithoutFolderEntriesIsExtractedAndCountedWithoutKeepingItOpen() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile(), zip = new File(dir, "Maps.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry for ROOT/ but none for ROOT/Maps/, so the extractor must create that
            // parent folder itself.
            out.putNextEntry(new ZipEntry("ROOT/"));
            out.putNextEntry(new ZipEntry("ROOT/Maps/VN.map"));        // no entry for ROOT/Maps/
            out.write(mapBytes(1));
        }
        ZipExtractor unzipper = new ZipExtractor(zip.getPath(), new File(dir, "out").getPath());
        // extract returns the first entry's name, the top folder.
        assertEquals("ROOT/", unzipper.extract());
        assertArrayEquals(mapBytes(1), Files.readAllBytes(new File(dir, "out/ROOT/Maps/VN.map").toPath()));
        // Two entries in the archive: ROOT/ and the map file.
        assertEquals(2, unzipper.getEntryCount());
        String open = "";
        // On Linux /proc/self/fd holds one link per open descriptor; the canonical path resolves
        // each to its file, so the zip's path appearing means the extractor still holds it open.
        for (File fd : new File("/proc/self/fd").listFiles()) open += fd.getCanonicalPath() + "\n";
        assertFalse(open, open.contains(zip.getCanonicalPath()));
    }

    @Test
    public void newSaveFolderTakesInTheFilesOfTheOldOne() throws Exception {
        File old = new File(navi, "Save"), fresh = new File(navi, ImapConstants.prefix + "/Save");
        old.mkdirs();
        fresh.mkdirs();
        Files.write(new File(old, "home.txt").toPath(), "home".getBytes());
        Files.write(new File(fresh, "default.txt").toPath(), "default".getBytes());
        // The files of fresh are moved into old without overwriting what old already holds, and
        // fresh is then removed.
        MapUtils.replaceDirectory(fresh, old);
        assertEquals("home", new String(Files.readAllBytes(new File(old, "home.txt").toPath())));
        assertTrue(new File(old, "default.txt").exists());
        assertFalse(fresh.exists());
    }

    @Test
    public void restClientReadsTheWholeBodyAndReportsAFailedConnection() throws Exception {
        // With 20 extra folders V1 has 23 items, V25, TTSEng and Maps plus these, giving a
        // descriptor of some 2000 characters to read in full.
        for (int i = 0; i < 20; i++) new File(mapsRoot, V1 + "/Region" + i).mkdirs();     // a descriptor of some 2000 characters
        addAccount(true);
        RestClient client = new RestClient();
        client.setBaseUrl(server.url());
        // The server's sign-in returns the session cookie the update query needs.
        client.addHeader("Cookie", server.signIn(ACCOUNT, "secret"));
        client.doGet("m11/imap/update/13/app/key/1/0");
        assertEquals(23, JsonParser.parseString(client.getBody()).getAsJsonObject().getAsJsonArray("items").size());

        // A port bound and then closed, so nothing listens on it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        client.setBaseUrl("https://127.0.0.1:" + closed.getLocalPort());      // nothing answers
        // doGet does not throw when the connection fails; the failure only surfaces from getBody
        // and parseResponse, each as an IOException.
        client.doGet("v1.5/imap/update/1/0");
        try {
            client.getBody();
            fail();
        } catch (IOException expected) {
        }
        try {
            client.parseResponse();
            fail();
        } catch (IOException expected) {
        }
    }
}
