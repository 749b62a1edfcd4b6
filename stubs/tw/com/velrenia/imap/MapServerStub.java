// Stand-in for the map-update web service that the iMap code calls (IMapHandler's login, RestClient's
// update descriptors, FileDownloader's map zips), and for the sign-in check of the update account
// service. HTTPS on 127.0.0.1 at a free port, with a certificate made at start (JDK keytool) that this
// JVM is then set to trust. Each folder under its maps root is one map version (the name is the
// version; the last in name order is the newest); descriptors and zips are computed from them. The app
// reaches it through its own setting: writeDevConfig puts SERVER_URL_REPLACE into the dev-config file,
// which the app reads when engineering dev mode is on. One static call starts it: MapServerStub.start().
package tw.com.velrenia.imap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Routes each request by path. A POST login needs deviceName and a non-null imei and sets a sid
 * cookie. A descriptor needs that cookie or a sign-in token, refusing unvalidated accounts with
 * 401. It lists one zip for each top entry of the newest version folder that differs from the
 * client's folder, and its body is empty when nothing differs. Zips are built once per version and
 * entry, then cached. A Range of the form bytes=N- alone gives 206 from N. holdAfter, awaitHolding
 * and release stage a dropped download. The first start in a JVM sets JVM-wide trust properties
 * that later starts reuse.
 */
public class MapServerStub {
    static final String PASSWORD = "changeit";
    static final long ZIP_TIME = 1577836800000L;    // fixed entry time: the same zip on every build

    static volatile MapServerStub running;

    final File mapsRoot;
    private final HttpsServer server;
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();   // name -> password, validated
    private final Map<String, String> tokens = new HashMap<String, String>();         // token -> account name
    private final Map<String, byte[]> zips = new HashMap<String, byte[]>();
    /** One line per request: method, path and the Range header if any. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private long holdAfter = -1;
    private CountDownLatch holding, release;
    private volatile boolean ignoreRange;

    /** Starts the server on the map versions shipped in stubs/ (tw/com/velrenia/imap/maps). */
    public static MapServerStub start() throws Exception {
        return start(new File(MapServerStub.class.getResource("maps").toURI()));
    }

    /** Starts the server on the map versions held in the subfolders of mapsRoot. */
    public static synchronized MapServerStub start(File mapsRoot) throws Exception {
        running = new MapServerStub(mapsRoot);
        return running;
    }

    private MapServerStub(File mapsRoot) throws Exception {
        this.mapsRoot = mapsRoot;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "MapServerStub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (running == this) running = null;
    }

    /** Writes the dev-config file (read by EngineeringModeDialog.loadDevConfigFile) in that folder. */
    public void writeDevConfig(File externalStorageDir) throws IOException {
        Files.write(new File(externalStorageDir, "iMapDevInst.txt").toPath(),
                ("SERVER_URL_REPLACE = " + url() + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** An account of the sign-in service; updates for an unvalidated mailbox are refused with 401. */
    public synchronized void addAccount(String name, String password, boolean validated) {
        accounts.put(name, new String[] { password, String.valueOf(validated) });
    }

    /** The sign-in service's check: a token for a known name and password, else null. */
    synchronized String signIn(String name, String password) {
        String[] account = accounts.get(name);
        if (account == null || !account[0].equals(password)) return null;
        String token = "token=" + UUID.randomUUID();
        tokens.put(token, name);
        return token;
    }

    /** The next zip answer stops after this many bytes and waits until release(); then the connection drops. */
    public synchronized void holdAfter(long bytes) {
        holdAfter = bytes;
        holding = new CountDownLatch(1);
        release = new CountDownLatch(1);
    }

    public boolean awaitHolding(long millis) throws InterruptedException {
        return holding.await(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public synchronized void release() {
        if (release != null) release.countDown();
    }

    /** Answers zip requests as a server without range support does: the whole zip with 200, whatever the Range header asks. */
    public void ignoreRange() {
        ignoreRange = true;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + path + (range == null ? "" : " Range: " + range));
        try {
            String[] p = path.substring(1).split("/");
            if (p.length == 4 && p[0].equals("v1.5") && p[1].equals("aaaM11Tw") && ex.getRequestMethod().equals("POST")) {
                login(ex);
            } else if (p.length == 5 && String.join("/", p[0], p[1], p[2]).equals("v1.5/imap/update")) {
                descriptor(ex, p[4]);
            } else if (p.length == 8 && String.join("/", p[0], p[1], p[2]).equals("m11/imap/update")) {
                descriptor(ex, p[7]);
            } else if (p.length == 3 && p[0].equals("zip")) {
                zip(ex, p[1], p[2], range);
            } else {
                send(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex) throws IOException {
        JsonObject body;
        try {
            body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "bad body");
            return;
        }
        if (!body.has("deviceName") || !body.has("imei") || body.get("imei").isJsonNull()) {
            send(ex, 403, "device unknown");
            return;
        }
        String session = "sid=" + UUID.randomUUID();
        sessions.add(session);
        ex.getResponseHeaders().add("Set-Cookie", session);
        send(ex, 200, "");
    }

    private void descriptor(HttpExchange ex, String clientVersion) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String accountName;
        synchronized (this) {
            accountName = cookie == null ? null : tokens.get(cookie);
        }
        if (accountName == null && (cookie == null || !sessions.contains(cookie))) {
            send(ex, 403, "not signed in");
            return;
        }
        if (accountName != null && !Boolean.parseBoolean(accounts.get(accountName)[1])) {
            send(ex, 401, "mailbox of " + accountName + " not validated");
            return;
        }
        String[] versions = mapsRoot.list();
        Arrays.sort(versions);
        String latest = versions[versions.length - 1];
        File from = clientVersion.equals("0") ? null : new File(mapsRoot, clientVersion);
        if (from != null && !from.isDirectory()) from = null;  // version unknown here: send the whole map
        JsonArray items = new JsonArray();
        long total = 0;
        File[] children = new File(mapsRoot, latest).listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (from != null && sameContent(child, new File(from, child.getName()))) continue;
            byte[] zip = zipOf(latest, child.getName());
            JsonObject attr = new JsonObject();
            attr.addProperty("size", zip.length);
            JsonObject item = new JsonObject();
            item.addProperty("url", url() + "/zip/" + latest + "/" + child.getName() + ".zip");
            item.add("attr", attr);
            items.add(item);
            total += zip.length + sizeOf(child);
        }
        if (items.size() == 0) {
            send(ex, 200, "");     // up to date
            return;
        }
        JsonObject desc = new JsonObject();
        desc.addProperty("ver", latest);
        desc.addProperty("totalSizeRequired", total);
        desc.addProperty("notAvailableCause", 0);
        desc.add("items", items);
        send(ex, 200, desc.toString());
    }

    private void zip(HttpExchange ex, String version, String fileName, String range) throws IOException {
        if (!fileName.endsWith(".zip") || !new File(new File(mapsRoot, version), fileName.substring(0, fileName.length() - 4)).exists()) {
            send(ex, 404, "no such zip");
            return;
        }
        byte[] zip = zipOf(version, fileName.substring(0, fileName.length() - 4));
        int start = 0;
        if (range != null && !ignoreRange && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Integer.parseInt(range.substring(6, range.length() - 1));
            if (start >= zip.length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + zip.length);
                send(ex, 416, "");
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (zip.length - 1) + "/" + zip.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/zip");
        ex.sendResponseHeaders(start > 0 ? 206 : 200, zip.length - start);
        OutputStream out = ex.getResponseBody();
        long hold;
        CountDownLatch holdingNow, releaseNow;
        synchronized (this) {
            hold = holdAfter;
            holdingNow = holding;
            releaseNow = release;
            holdAfter = -1;
        }
        if (hold >= 0 && hold < zip.length - start) {
            out.write(zip, start, (int) hold);
            out.flush();
            holdingNow.countDown();
            try {
                releaseNow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new IOException("connection dropped after " + hold + " bytes");
        }
        out.write(zip, start, zip.length - start);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /** The zip of one top folder (or file) of a map version: a root folder entry first, folders before their files. */
    synchronized byte[] zipOf(String version, String child) throws IOException {
        String key = version + "/" + child;
        byte[] zip = zips.get(key);
        if (zip == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                addEntry(out, "ROOT/", null);
                addTree(out, new File(new File(mapsRoot, version), child), "ROOT/" + child);
            }
            zip = bytes.toByteArray();
            zips.put(key, zip);
        }
        return zip;
    }

    private static void addTree(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            addEntry(out, name + "/", null);
            File[] children = file.listFiles();
            Arrays.sort(children);
            for (File child : children) addTree(out, child, name + "/" + child.getName());
        } else {
            addEntry(out, name, file);
        }
    }

    private static void addEntry(ZipOutputStream out, String name, File file) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(ZIP_TIME);
        out.putNextEntry(entry);
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                in.transferTo(out);
            }
        }
        out.closeEntry();
    }

    private static boolean sameContent(File a, File b) throws IOException {
        if (a.isDirectory()) {
            if (!b.isDirectory()) return false;
            String[] names = a.list(), other = b.list();
            Arrays.sort(names);
            Arrays.sort(other);
            if (!Arrays.equals(names, other)) return false;
            for (String name : names) {
                if (!sameContent(new File(a, name), new File(b, name))) return false;
            }
            return true;
        }
        return b.isFile() && Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) return file.length();
        long size = 0;
        for (File child : file.listFiles()) size += sizeOf(child);
        return size;
    }

    /**
     * The server's key pair, made once per JVM with keytool; this JVM's default SSL context and trust
     * store are set to trust its certificate.
     */
    private static SSLContext sslContext() throws Exception {
        String keyStorePath = System.getProperty("mapserverstub.keystore");
        if (keyStorePath == null) {
            File dir = Files.createTempDirectory("mapserverstub").toFile();
            File keyStore = new File(dir, "server.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "mapserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            byte[] output = keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + new String(output));
            KeyStore keys = load(keyStore);
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("mapserver", keys.getCertificate("mapserver"));
            File trustStore = new File(dir, "trust.p12");
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                trust.store(out, PASSWORD.toCharArray());
            }
            keyStorePath = keyStore.getPath();
            System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("mapserverstub.keystore", keyStorePath);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(load(new File(keyStorePath)), PASSWORD.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
        serverContext.init(kmf.getKeyManagers(), null, null);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);      // the trust store set above
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        return serverContext;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }
}
