// Stand-in for the live-information servers that the screens of PPGTabWeather call (weather today
// and this week, parking near a point and by city/district, road events, freeway events, the CCTV
// list, the connectivity probe of MjpegInputStream and the cameras' MJPEG streams, also the one that
// BitmapView opens for the map's CCTV view), and the download host of the traffic-data (TMC) file
// that Papago.downloadTmcFile fetches for the engine: the files under tmc/ beside it, as they are.
// It serves the same formats on 127.0.0.1 at a free port and points PPGTabWeather.liveInfoBase at
// itself. A test can hold its answers back for a while, as a slow network would.
package tw.com.velrenia.nativeui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request first waits in awaitRelease while hold() is in force, then handle routes it by
 * path: the MJPEG paths stream generated frames, paths ending in .bin are served from the tmc
 * resources, "/" answers "ok", and anything else is dispatched on the method name after the slash
 * in the Value query parameter. Each method checks its own id/pw or keycode pair and gives 403 on
 * a mismatch, 404 for an unknown name, and 400 when parsing throws, for example on a missing gx.
 * Answers come from the fixed tables, and weather figures are derived from a hash of area and
 * date, so the same day always yields the same forecast.
 */
public class LiveInfoServerStub {
    static final String ACCOUNT_ID = "YOUR_ACCOUNT_ID", PASSWORD = "YOUR_PASSWORD";
    static final String SERVICE_ID = "YOUR_SERVICE_ID", SERVICE_PASSWORD = "YOUR_SERVICE_PASSWORD";
    static final String KEY_CODE = "YOUR_KEY_CODE";

    // park id, name, address, city, district, lon, lat, total, free, charge, hours
    static final String[][] PARKS = {
        {"P01", "Xinyi Plaza Parking", "No. 1 Songshou Rd", "臺北市", "信義區", "121.5654", "25.0360", "420", "35", "40/h", "24h"},
        {"P02", "City Hall Parking", "No. 5 Shifu Rd", "臺北市", "信義區", "121.5637", "25.0375", "300", "12", "30/h", "07-23"},
        {"P03", "Songshan Station Parking", "No. 11 Songshan Rd", "臺北市", "信義區", "121.5779", "25.0492", "180", "60", "30/h", "24h"},
        {"P04", "Daan Park Parking", "No. 1 Xinsheng S Rd", "臺北市", "大安區", "121.5357", "25.0297", "520", "101", "50/h", "24h"},
        {"P05", "Zhongzheng Hall Parking", "No. 21 Zhongshan S Rd", "臺北市", "中正區", "121.5219", "25.0345", "250", "8", "40/h", "06-22"},
        {"P06", "Sanmin Market Parking", "No. 3 Jiuru 2nd Rd", "高雄市", "三民區", "120.3095", "22.6391", "150", "44", "20/h", "24h"},
        {"P07", "Qianzhen Harbour Parking", "No. 8 Chenggong 2nd Rd", "高雄市", "前鎮區", "120.3072", "22.5966", "260", "90", "20/h", "24h"},
        {"P08", "Xinxing Market Parking", "No. 2 Zhongshan 1st Rd", "高雄市", "新興區", "120.3030", "22.6310", "120", "15", "20/h", "08-22"},
    };
    // road type, description, direction, location, comment, lon, lat
    static final String[][] EVENTS = {
        {"accident", "Two cars collided", "eastbound", "Zhongxiao E Rd Sec 5", "Collision on Zhongxiao E Rd", "121.5680", "25.0410"},
        {"roadwork", "Lane closed for repairs", "northbound", "Xinsheng Elevated Rd", "Roadwork on Xinsheng Elevated Rd", "121.5330", "25.0580"},
        {"congestion", "Heavy traffic", "southbound", "Bo'ai 2nd Rd", "Slow traffic on Bo'ai 2nd Rd", "120.3020", "22.6700"},
    };
    // freeway id, place, event, time
    static final String[][] FREEWAY_EVENTS = {
        {"1", "Freeway 1 km 23 southbound", "broken-down vehicle", "08:10"},
        {"3", "Freeway 3 km 41 northbound", "roadwork", "09:30"},
        {"1", "Freeway 1 km 312 northbound", "congestion", "10:05"},
    };
    // id, road section, lon, lat, node, status
    static final String[][] CAMERAS = {
        {"N1-N-23.5-M", "Neihu to Yuanshan", "121.5710", "25.0790", "N1-23", "1"},
        {"N3-S-41.0-M", "Muzha to Xindian", "121.5640", "24.9950", "N3-41", "1"},
        {"N1-S-312.0-M", "Tainan to Yongkang", "120.2400", "23.0200", "N1-312", "0"},
        {"N5-S-2.0-M", "Nangang to Shiding", "121.6200", "25.0300", "N5-2", "1"},
        {"N2-E-5.0-M", "Airport to Dayuan", "121.2300", "25.0700", "N2-5", "0"},
    };
    static final String[] AREAS = {"Taipei", "New Taipei", "Taichung", "Tainan", "Kaohsiung"};
    static final String[] SKIES = {"Sunny", "Cloudy", "Showers", "Overcast", "Thunderstorms"};

    final HttpServer server;
    final ExecutorService executor;
    final String base;
    /** Counts MJPEG frames sent per camera id, so a caller can see a stream was opened. */
    final Map<String, Integer> framesSent = new HashMap<>();
    /** While held, each request waits (ten seconds at most) until release(), as on a slow network. */
    boolean held;
    int waiting;

    public LiveInfoServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "live-info-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server and points the screens' URLs at it. */
    public static LiveInfoServerStub start() throws IOException {
        LiveInfoServerStub stub = new LiveInfoServerStub();
        PPGTabWeather.liveInfoBase = stub.base;
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void hold() {
        held = true;
    }

    public synchronized void release() {
        held = false;
        notifyAll();
    }

    /** The requests now waiting for release(). */
    public synchronized int waiting() {
        return waiting;
    }

    synchronized void awaitRelease() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        waiting++;
        try {
            while (held && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        } finally {
            waiting--;
        }
    }

    public synchronized int framesSent(String cameraId) {
        Integer n = framesSent.get(cameraId);
        return n == null ? 0 : n;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            awaitRelease();
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/mjpg") || path.endsWith("/mjpg/video.cgi")) {
                stream(ex, q.get("camera"), path.equals("/mjpg"));
                return;
            }
            if (path.endsWith(".bin")) {
                try (InputStream file = LiveInfoServerStub.class.getResourceAsStream("tmc" + ex.getRequestURI().getPath())) {
                    if (file == null) send(ex, 404, "text/plain", "no such file");
                    else send(ex, 200, "application/octet-stream", file.readAllBytes());
                }
                return;
            }
            if (path.equals("/")) {
                send(ex, 200, "text/plain", "ok");
                return;
            }
            String value = q.getOrDefault("value", "");
            String method = value.substring(value.indexOf('/') + 1).toLowerCase(Locale.ROOT);
            switch (method) {
                case "gettodayandtommorrowallarea":
                    if (!ACCOUNT_ID.equals(q.get("id")) || !PASSWORD.equals(q.get("pw"))) break;
                    send(ex, 200, "text/plain", weatherToday(LocalDate.now()));
                    return;
                case "getweatherallarea":
                    if (!SERVICE_ID.equals(q.get("id")) || !SERVICE_PASSWORD.equals(q.get("pw"))) break;
                    send(ex, 200, "text/xml", weatherWeek(LocalDate.now()));
                    return;
                case "getparkdyndeslbs":
                    if (!ACCOUNT_ID.equals(q.get("id")) || !PASSWORD.equals(q.get("pw"))) break;
                    send(ex, 200, "text/xml", parksNear(Double.parseDouble(q.get("gx")),
                            Double.parseDouble(q.get("gy")), Double.parseDouble(q.get("gm"))));
                    return;
                case "getparkdyndesdistrict":
                    if (!ACCOUNT_ID.equals(q.get("id")) || !PASSWORD.equals(q.get("pw"))) break;
                    send(ex, 200, "text/xml", parksIn(bytesText(q.get("city")), bytesText(q.get("section"))));
                    return;
                case "getimportantevent":
                    if (!KEY_CODE.equals(q.get("keycode"))) break;
                    send(ex, 200, "text/xml", roadEvents());
                    return;
                case "getfreewayeventbyi68":
                    if (!KEY_CODE.equals(q.get("keycode"))) break;
                    send(ex, 200, "text/plain", freewayEvents(q.getOrDefault("freewayid", "")));
                    return;
                case "getcctvs":
                    if (!KEY_CODE.equals(q.get("keycode"))) break;
                    send(ex, 200, "text/xml", cameras());
                    return;
                default:
                    send(ex, 404, "text/plain", "unknown method " + method);
                    return;
            }
            send(ex, 403, "text/plain", "bad credentials");
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        } catch (InterruptedException e) {
            ex.close();   // the server stopped
        }
    }

    /** Query with the second '?' taken as '&': Value=Svc.asmx/Method?ID=..&Pw=.. Names lower-cased. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.replaceFirst("\\?", "&").split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(part.substring(0, eq).toLowerCase(Locale.ROOT), part.substring(eq + 1));
        }
        return q;
    }

    /** "229,143,186," (decimal UTF-8 bytes) to text. */
    static String bytesText(String list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String b : list.split(",")) {
            if (!b.isEmpty()) out.write(Integer.parseInt(b));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static int pick(String area, LocalDate day, int n) {
        return Math.floorMod((area + day).hashCode(), n);
    }

    static String weatherToday(LocalDate today) {
        StringBuilder sb = new StringBuilder("Forecast " + today + " and " + today.plusDays(1));
        for (LocalDate day : new LocalDate[] {today, today.plusDays(1)}) {
            String when = day.equals(today) ? "Today" : "Tomorrow";
            for (String area : AREAS) {
                int low = 14 + pick(area, day, 8);
                sb.append('|').append(area).append(',').append(when).append(' ')
                  .append(SKIES[pick(area, day, SKIES.length)]).append(',')
                  .append(low).append('-').append(low + 6).append(',')
                  .append(day).append(',').append(10 * pick(area, day, 10)).append(',').append(day);
            }
        }
        return sb.toString();
    }

    static String slot(String label, String area, LocalDate day) {
        int low = 14 + pick(area, day, 8);
        return "<FCDData><FCDATE>" + label + "</FCDATE><SYNOPTIC>" + SKIES[pick(area, day, SKIES.length)]
             + "</SYNOPTIC><TEMPERATURE>" + low + "-" + (low + 6) + "</TEMPERATURE><SNUG>mild</SNUG><POP>"
             + 10 * pick(area, day, 10) + "</POP><UpdateTime>" + day + "</UpdateTime></FCDData>";
    }

    /** Today (a blank label), then each of the next six days by weekday number (1 = Monday). */
    static String weatherWeek(LocalDate today) {
        StringBuilder sb = new StringBuilder("<Data>");
        for (String area : AREAS) {
            sb.append("<Weather><ZoneName>").append(area).append("</ZoneName>");
            sb.append(slot("", area, today));
            for (int i = 1; i <= 6; i++) {
                LocalDate day = today.plusDays(i);
                sb.append(slot(String.valueOf(day.getDayOfWeek().getValue()), area, day));
            }
            sb.append("</Weather>");
        }
        return sb.append("</Data>").toString();
    }

    /** Great-circle distance in metres. */
    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                 * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String park(String[] p, String dist) {
        return "<ParkInfo><park_id>" + p[0] + "</park_id><parkname>" + p[1] + "</parkname><addr>" + p[2]
             + "</addr><totalvolume>" + p[7] + "</totalvolume><openhours>" + p[10] + "</openhours><charge>"
             + p[9] + "</charge><city>" + p[3] + "</city><region>" + p[4] + "</region><wgs84px>" + p[5]
             + "</wgs84px><wgs84py>" + p[6] + "</wgs84py><parkspace>" + p[8] + "</parkspace><kind>public</kind>"
             + "<UpdateTime>" + LocalDate.now() + "</UpdateTime><dist>" + dist + "</dist></ParkInfo>";
    }

    static String parksNear(double lon, double lat, double radius) {
        List<Object[]> found = new ArrayList<>();
        for (String[] p : PARKS) {
            double d = metres(lon, lat, Double.parseDouble(p[5]), Double.parseDouble(p[6]));
            if (d <= radius) found.add(new Object[] {p, d});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        StringBuilder sb = new StringBuilder("<ParkInfos>");
        for (Object[] o : found) sb.append(park((String[]) o[0], Math.round((Double) o[1]) + " m"));
        return sb.append("</ParkInfos>").toString();
    }

    static String parksIn(String city, String district) {
        StringBuilder sb = new StringBuilder("<ParkInfos>");
        for (String[] p : PARKS) {
            if (p[3].equals(city) && p[4].equals(district)) sb.append(park(p, ""));
        }
        return sb.append("</ParkInfos>").toString();
    }

    static String roadEvents() {
        StringBuilder sb = new StringBuilder("<Events>");
        for (String[] e : EVENTS) {
            sb.append("<Event><roadtype>").append(e[0]).append("</roadtype><describe>").append(e[1])
              .append("</describe><direction>").append(e[2]).append("</direction><location>").append(e[3])
              .append("</location><comment>").append(e[4]).append("</comment><updatetime>")
              .append(LocalDate.now()).append("</updatetime><lon>").append(e[5]).append("</lon><lat>")
              .append(e[6]).append("</lat></Event>");
        }
        return sb.append("</Events>").toString();
    }

    static String freewayEvents(String freewayId) {
        StringBuilder sb = new StringBuilder();
        for (String[] e : FREEWAY_EVENTS) {
            if (freewayId.isEmpty() || freewayId.equals(e[0])) {
                if (sb.length() > 0) sb.append('|');
                sb.append(e[1]).append(',').append(e[2]).append(',').append(e[3]).append(',').append(e[0]);
            }
        }
        return sb.toString();
    }

    String cameras() {
        StringBuilder sb = new StringBuilder("<CCTVs>");
        for (String[] c : CAMERAS) {
            sb.append("<CCTV Id=\"").append(c[0]).append("\" RoadSection=\"").append(c[1])
              .append("\" Longitude=\"").append(c[2]).append("\" Latitude=\"").append(c[3])
              .append("\" FreewayNodeId=\"").append(c[4]).append("\" Url=\"").append(base)
              .append("/mjpg?camera=").append(c[0]).append("\" Status=\"").append(c[5])
              .append("\" StatusNote=\"\" Format=\"mjpg\"/>");
        }
        return sb.append("</CCTVs>").toString();
    }

    /** A small JPEG: a bar whose position follows the frame number, on a colour from the camera id. */
    static byte[] frame(String cameraId, int n) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int colour = cameraId.hashCode() & 0x7f7f7f;
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 160; x++)
                img.setRGB(x, y, Math.abs(x - (n * 8) % 160) < 6 ? 0xffffff : colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** multipart/x-mixed-replace MJPEG, five frames a second for at most a minute. */
    void stream(HttpExchange ex, String cameraId, boolean listed) throws IOException {
        boolean known = !listed;   // the map's own CCTV view (BitmapView) asks by a camera number
        for (String[] c : CAMERAS) known |= c[0].equals(cameraId) && c[5].equals("1");
        if (!known) {
            send(ex, 404, "text/plain", "no such camera");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=frame");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int n = 0; n < 300; n++) {
                byte[] jpeg = frame(cameraId, n);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                synchronized (this) {
                    framesSent.merge(cameraId, 1, Integer::sum);
                }
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away or the server stopped
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
