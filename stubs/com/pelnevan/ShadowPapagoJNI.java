// Stand-in for libpapago, the native navigation engine behind com.pelnevan.PapagoJNI (routing, map drawing,
// search, My-POI store, options, registration), which cannot be had. This Robolectric shadow gives a body to each
// native method of PapagoJNI that the app calls. It searches and routes over the small place list places.txt
// beside it, answers through the same Insert* Java callbacks the engine uses, and keeps its state in memory.
// Registration stays in force: every code entered is refused, and the trial has 0 days left (expired) unless a
// test's own call to setTrialDaysLeft says otherwise.
package com.pelnevan;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixretix.M11VietMap.Papago;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import tw.com.velrenia.nativeui.JavaSGisObjects;
import tw.com.velrenia.nativeui.JavaSMyPOIInfo;
import tw.com.velrenia.nativeui.JavaSOption;
import tw.com.velrenia.nativeui.JavsSMAPSEEKINFOV9;
import tw.com.velrenia.nativeui.javaSGPSRawData;
import tw.com.velrenia.nativeui.javaSNaviRouteInfo;
import tw.com.velrenia.nativeui.javaSNaviStickyResult;
import tw.com.velrenia.nativeui.javaSPoint;
import tw.com.velrenia.nativeui.javaSRipeGPSInfo;
import tw.com.velrenia.nativeui.javaSSpeedCamera;

import static tw.com.velrenia.nativeui.EngineRecords.*;

@Implements(PapagoJNI.class)
public class ShadowPapagoJNI {

    /** Metres of a 100-pixel scale bar at each zoom level; level 0 is the closest. */
    static final int[] SCALE_METERS = {25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};
    static final double METERS_PER_DEGREE = 111320.0;
    static final int SIMULATION_KMH = 50;
    static final int NEARBY_METERS = 5000;
    static final int TOWN_METERS = 1500;
    static final int CITY_METERS = 30000;
    /** How far ahead of the car a speed camera is warned of. */
    static final int CAMERA_METERS = 300;
    /** Turn icons (drawables ntilNN). */
    static final int ICON_START = 0, ICON_STRAIGHT = 1, ICON_LEFT = 2, ICON_RIGHT = 3, ICON_ARRIVE = 4;
    /** Result sets kept for Jni_FindFunction, by FindResultType ordinal; all keyword searches share slot 0. */
    static final int SLOT_KEYWORD = 0, SLOT_PHONE = 3, SLOT_CROSS = 5, SLOT_NEARBY = 6, SLOT_NEARBY_POINT = 7;

    // ---- the place list -------------------------------------------------------------------------------------

    static final class City { int code, x, y; String name; final List<Town> towns = new ArrayList<>(); }
    static final class Town { int city, index, x, y; String name; }
    static final class Road {
        int id, roadClass, city, town, maxSpeed, firstNo, lastNo;
        String name;
        int[] xs, ys;

        boolean hasNumber(int number) {
            return number >= Math.min(firstNo, lastNo) && number <= Math.max(firstNo, lastNo);
        }

        /** The point of a house number, the numbers running evenly from the first point to the last. */
        int[] pointOfNumber(int number) {
            double f = lastNo == firstNo ? 0 : (number - firstNo) / (double) (lastNo - firstNo);
            double length = 0;
            for (int i = 1; i < xs.length; i++) length += dist(xs[i - 1], ys[i - 1], xs[i], ys[i]);
            double want = Math.max(0, Math.min(1, f)) * length;
            for (int i = 1; i < xs.length; i++) {
                double seg = dist(xs[i - 1], ys[i - 1], xs[i], ys[i]);
                if (want <= seg || i == xs.length - 1) {
                    double t = seg == 0 ? 0 : Math.min(1, want / seg);
                    return new int[] {(int) Math.round(xs[i - 1] + t * (xs[i] - xs[i - 1])),
                            (int) Math.round(ys[i - 1] + t * (ys[i] - ys[i - 1]))};
                }
                want -= seg;
            }
            return new int[] {xs[0], ys[0]};
        }
    }
    static final class Poi { int id, layer, city, town, x, y; String name, tel, addr; }
    static final class MyLayer { int code, icon; String name; }
    static final class Camera { int speed, x, y; }
    static final class Edge { long to; Road road; double length; }

    static final List<City> CITIES = new ArrayList<>();
    static final List<Road> ROADS = new ArrayList<>();
    static final List<Poi> POIS = new ArrayList<>();
    static final List<MyLayer> MY_LAYERS = new ArrayList<>();
    static final List<Camera> CAMERAS = new ArrayList<>();
    /** Road points, joined along each road; roads sharing a point meet there. */
    static final Map<Long, List<Edge>> GRAPH = new HashMap<>();

    private static void load() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ShadowPapagoJNI.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                if (f[0].equals("CITY")) {
                    City c = new City();
                    c.code = num(f[1]); c.name = f[2]; c.x = num(f[3]); c.y = num(f[4]);
                    CITIES.add(c);
                } else if (f[0].equals("TOWN")) {
                    Town t = new Town();
                    t.city = num(f[1]); t.index = num(f[2]); t.name = f[3]; t.x = num(f[4]); t.y = num(f[5]);
                    cityOf(t.city).towns.add(t);
                } else if (f[0].equals("ROAD")) {
                    Road r = new Road();
                    r.id = ROADS.size() + 1; r.name = f[1]; r.roadClass = num(f[2]); r.city = num(f[3]);
                    r.town = num(f[4]); r.maxSpeed = num(f[5]); r.firstNo = num(f[6]); r.lastNo = num(f[7]);
                    String[] points = f[8].split(";");
                    r.xs = new int[points.length];
                    r.ys = new int[points.length];
                    for (int i = 0; i < points.length; i++) {
                        String[] xy = points[i].split(",");
                        r.xs[i] = num(xy[0]);
                        r.ys[i] = num(xy[1]);
                        if (i > 0) {
                            join(key(r.xs[i - 1], r.ys[i - 1]), key(r.xs[i], r.ys[i]), r);
                            join(key(r.xs[i], r.ys[i]), key(r.xs[i - 1], r.ys[i - 1]), r);
                        }
                    }
                    ROADS.add(r);
                } else if (f[0].equals("POI")) {
                    Poi p = new Poi();
                    p.id = 1000 + POIS.size(); p.name = f[1]; p.layer = num(f[2]); p.city = num(f[3]);
                    p.town = num(f[4]); p.tel = f[5]; p.addr = f[6]; p.x = num(f[7]); p.y = num(f[8]);
                    POIS.add(p);
                } else if (f[0].equals("MYLAYER")) {
                    MyLayer l = new MyLayer();
                    l.code = num(f[1]); l.icon = num(f[2]); l.name = f[3];
                    MY_LAYERS.add(l);
                } else if (f[0].equals("CAMERA")) {
                    Camera c = new Camera();
                    c.speed = num(f[1]); c.x = num(f[2]); c.y = num(f[3]);
                    CAMERAS.add(c);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.txt", e);
        }
    }

    private static int num(String s) { return Integer.parseInt(s.trim()); }
    private static long key(int x, int y) { return ((long) x << 32) | (y & 0xffffffffL); }
    private static int keyX(long k) { return (int) (k >> 32); }
    private static int keyY(long k) { return (int) k; }

    private static void join(long from, long to, Road road) {
        Edge e = new Edge();
        e.to = to; e.road = road; e.length = dist(keyX(from), keyY(from), keyX(to), keyY(to));
        GRAPH.computeIfAbsent(from, k -> new ArrayList<>()).add(e);
        GRAPH.computeIfAbsent(to, k -> new ArrayList<>());
    }

    private static City cityOf(int code) {
        for (City c : CITIES) if (c.code == code) return c;
        return null;
    }

    private static String cityName(int code) {
        City c = cityOf(code);
        return c == null ? "" : c.name;
    }

    private static String townName(int city, int index) {
        City c = cityOf(city);
        if (c != null) for (Town t : c.towns) if (t.index == index) return t.name;
        return "";
    }

    /** The city around a point, or null. */
    private static City cityAt(int x, int y) {
        City best = null;
        for (City c : CITIES) {
            for (Town t : c.towns) if (dist(x, y, t.x, t.y) <= TOWN_METERS) return c;
            if (dist(x, y, c.x, c.y) <= CITY_METERS && (best == null || dist(x, y, c.x, c.y) < dist(x, y, best.x, best.y))) best = c;
        }
        return best;
    }

    /** The town covering a point, or null. */
    private static Town townAt(int x, int y) {
        Town best = null;
        for (City c : CITIES)
            for (Town t : c.towns)
                if (dist(x, y, t.x, t.y) <= TOWN_METERS && (best == null || dist(x, y, t.x, t.y) < dist(x, y, best.x, best.y))) best = t;
        return best;
    }

    private static Poi nearestPoi(int x, int y, double within) {
        Poi best = null;
        for (Poi p : POIS) if (dist(x, y, p.x, p.y) <= within && (best == null || dist(x, y, p.x, p.y) < dist(x, y, best.x, best.y))) best = p;
        return best;
    }

    private static Road nearestRoad(int x, int y, double within) {
        Road best = null;
        double bestDist = within;
        for (Road r : ROADS)
            for (int i = 1; i < r.xs.length; i++) {
                double d = distToSegment(x, y, r.xs[i - 1], r.ys[i - 1], r.xs[i], r.ys[i])[0];
                if (d <= bestDist) { best = r; bestDist = d; }
            }
        return best;
    }

    /** Name, phone and address of what lies at a point: a POI, else a road, else nothing. */
    private static String[] describe(int x, int y) {
        Poi p = nearestPoi(x, y, 60);
        if (p != null) return new String[] {p.name, p.tel, p.addr};
        Road r = nearestRoad(x, y, 60);
        return new String[] {r == null ? "" : r.name, "", ""};
    }

    // ---- geometry -------------------------------------------------------------------------------------------

    /** Metres between two points in microdegrees. */
    static double dist(int x1, int y1, int x2, int y2) {
        double east = (x2 - x1) / 1e6 * METERS_PER_DEGREE * Math.cos(Math.toRadians((y1 + (double) y2) / 2e6));
        double north = (y2 - y1) / 1e6 * METERS_PER_DEGREE;
        return Math.hypot(east, north);
    }

    /** Degrees clockwise from north. */
    static double bearing(int x1, int y1, int x2, int y2) {
        double east = (x2 - x1) * Math.cos(Math.toRadians((y1 + (double) y2) / 2e6));
        double b = Math.toDegrees(Math.atan2(east, y2 - y1));
        return b < 0 ? b + 360 : b;
    }

    /** {metres from the point to the segment, fraction along the segment of the closest point}. */
    static double[] distToSegment(int x, int y, int ax, int ay, int bx, int by) {
        double c = Math.cos(Math.toRadians(y / 1e6)) * METERS_PER_DEGREE / 1e6;
        double ex = (bx - ax) * c, ny = (by - ay) * METERS_PER_DEGREE / 1e6;
        double px = (x - ax) * c, py = (y - ay) * METERS_PER_DEGREE / 1e6;
        double len2 = ex * ex + ny * ny;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * ex + py * ny) / len2));
        return new double[] {Math.hypot(px - t * ex, py - t * ny), t};
    }

    static String distText(double meters) {
        return meters < 1000 ? String.format(Locale.US, "%d m", Math.round(meters))
                : String.format(Locale.US, "%.1f km", meters / 1000);
    }

    private static String compass(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    // ---- engine state (reset() puts it back) ---------------------------------------------------------------

    private static int trialDaysLeft;
    private static String imei;
    private static String dataPath;
    private static int initFailCode;
    private static JavaSOption option;
    private static final List<JavaSMyPOIInfo> myPois = new ArrayList<>();
    private static int lastRecIndex;
    private static int centreX, centreY, scale, rotation, carMode;
    private static boolean followCar;
    /** The last GPS fix, or the start-up position before any fix. */
    private static int fixX, fixY;
    private static boolean fixValid;
    private static int satellites, satellitesCounting;
    private static boolean hasPin;
    private static int pinX, pinY;
    private static String pinName, pinTel, pinAddr;
    private static int targetX, targetY;
    private static String targetName, targetTel, targetAddr;
    private static boolean hasStart, hasDest;
    private static int startX, startY, destX, destY;
    private static String destName;
    private static Route route;
    private static boolean simulating;
    private static double travelled;
    private static long lastTick;
    private static final Map<Integer, List<JavaSGisObjects>> results = new HashMap<>();
    private static final Map<Integer, Integer> layerFilter = new HashMap<>();
    private static Road crossRoad;
    private static int qpinTable;
    private static String qpinInput;
    private static int touchX, touchY;
    private static boolean touchMoved;
    private static double pinchStart;
    private static byte[] frame;

    static {
        load();
        reset();
    }

    /** Test hook: the trial's days left that Jni_GetRegTdate answers (0, expired, until a test sets it). */
    public static void setTrialDaysLeft(int days) {
        trialDaysLeft = days;
    }

    @Resetter
    public static void reset() {
        trialDaysLeft = 0;
        imei = null;
        dataPath = null;
        initFailCode = 0;
        option = new JavaSOption();
        option.nSwitchProfileStyleBySun = 1;
        option.nAutoScale = 1;
        option.nVoiceSpeedAlarm = 1;
        option.nVoiceLimitedSpeed = 1;
        option.nShowForwardJunction = 1;
        option.nSystemLang = 2;
        option.nPlaySound = 1;
        myPois.clear();
        lastRecIndex = 0;
        fixX = centreX = CITIES.get(0).x;
        fixY = centreY = CITIES.get(0).y;
        scale = 3;
        rotation = 0;
        carMode = 0;
        followCar = true;
        fixValid = false;
        satellites = satellitesCounting = 0;
        hasPin = false;
        pinX = pinY = targetX = targetY = 0;
        pinName = pinTel = pinAddr = targetName = targetTel = targetAddr = destName = "";
        hasStart = hasDest = false;
        route = null;
        simulating = false;
        travelled = 0;
        results.clear();
        layerFilter.clear();
        crossRoad = null;
        qpinTable = 0;
        qpinInput = "";
        touchMoved = false;
        pinchStart = 0;
    }

    // ---- life cycle and registration ----------------------------------------------------------------------

    @Implementation
    protected static void jniGetImei(String strImei) {
        imei = strImei;
    }

    /** Needs a device id (else code 1, device not supported) and the map data folder (else code 2). */
    @Implementation
    protected static boolean jniInit(String path, String request) {
        if (imei == null || imei.isEmpty()) {
            initFailCode = 1;
            return false;
        }
        if (path == null || !new File(path).isDirectory()) {
            initFailCode = 2;
            return false;
        }
        initFailCode = 0;
        dataPath = path;
        option.strAppVersion = request;
        File[] maps = mapSets();
        option.strMapVersion = maps.length > 0 ? maps[0].getName() : new File(path).getName();
        // The engine reports itself ready once init has returned.
        final Papago app = PapagoJNI.mActivity;
        if (app != null) {
            new Handler(Looper.getMainLooper()).post(app::applySystemLocale);
        }
        return true;
    }

    @Implementation
    protected static int getJniInitFailCode() {
        return initFailCode;
    }

    @Implementation
    protected static void jniExit() {
    }

    @Implementation
    protected static boolean Jni_CheckRegisterCode() {
        return false;
    }

    /** Every code is refused: nothing is kept. */
    @Implementation
    protected static void Jni_SetRegisterCode(String regCode) {
    }

    @Implementation
    protected static int Jni_GetRegTdate() {
        return trialDaysLeft;
    }

    @Implementation
    protected static String Jni_GetVirusPath() {
        return "";
    }

    @Implementation
    protected static void commandxPaPaGO(int what, String name, int x, int y) {
        if (what == 0) {
            browse(x, y, name, "", "");
        }
    }

    // ---- options and maps ---------------------------------------------------------------------------------

    private static JavaSOption copyOption(JavaSOption from, JavaSOption to) {
        try {
            for (Field f : JavaSOption.class.getFields()) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    @Implementation
    protected static JavaSOption Jni_GetPPGOption() {
        return copyOption(option, new JavaSOption());
    }

    /** Takes the app's settings; the map set and the versions stay the engine's own. */
    @Implementation
    protected static void Jni_SetPPGOption(JavaSOption pOj) {
        String appVersion = option.strAppVersion, mapVersion = option.strMapVersion;
        copyOption(pOj, option);
        option.strAppVersion = appVersion;
        option.strMapVersion = mapVersion;
    }

    /** Each file or folder under the data folder's Maps is one map data set. */
    private static File[] mapSets() {
        File[] sets = dataPath == null ? null : new File(dataPath, "Maps").listFiles();
        if (sets == null) return new File[0];
        Arrays.sort(sets);
        return sets;
    }

    @Implementation
    protected static void Jni_SearchMap() {
        for (File f : mapSets()) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            PapagoJNI.InsertMapsDataTonList(mapInfo(dot > 0 ? name.substring(0, dot) : name, f.getAbsolutePath(), name));
        }
    }

    @Implementation
    protected static void Jni_SwitchMap(JavsSMAPSEEKINFOV9 pOj) {
        option.strMapVersion = mapTitle(pOj);
    }

    @Implementation
    protected static void Jni_SaveUserData() {
    }

    // ---- GPS and the car ----------------------------------------------------------------------------------

    /** Where the car is: on the route while simulating, else the GPS fix (PapagoJNI's statics), else the last one. */
    private static int[] car() {
        if (simulating && route != null) return route.pointAt(travelled);
        if (PapagoJNI.longitude != 0 || PapagoJNI.latitude != 0) return new int[] {PapagoJNI.longitude, PapagoJNI.latitude};
        return new int[] {fixX, fixY};
    }

    private static int heading() {
        return simulating && route != null ? (int) route.bearingAt(travelled) : PapagoJNI.angle;
    }

    private static int speed() {
        return simulating ? SIMULATION_KMH : fixValid ? PapagoJNI.speedkm : 0;
    }

    private static void followTheCar() {
        if (followCar) {
            int[] c = car();
            centreX = c[0];
            centreY = c[1];
        }
    }

    /** Status 65 ('A') is a fix, 86 ('V') a lost fix with the last position, 0 no fix. */
    @Implementation
    protected static void updateLocationInfo(int status) {
        fixValid = status == 'A';
        if (PapagoJNI.longitude != 0 || PapagoJNI.latitude != 0) {
            fixX = PapagoJNI.longitude;
            fixY = PapagoJNI.latitude;
        }
        followTheCar();
    }

    /** (0, ...) begins a satellite report, (1, ...) is one satellite, (2, ...) ends it. */
    @Implementation
    protected static void updateGpsSatellite(int phase, int usedInFix, int prn, int elevation, int azimuth, int snr) {
        if (phase == 0) satellitesCounting = 0;
        else if (phase == 1) satellitesCounting++;
        else satellites = satellitesCounting;
    }

    @Implementation
    protected static javaSGPSRawData Jni_NaviMapGetGpsRawData() {
        int[] c = car();
        return gpsRaw(c[0], c[1], speed(), heading(), satellites, fixValid);
    }

    @Implementation
    protected static javaSRipeGPSInfo Jni_GetNaviGPSInfo() {
        return ripeGps(PapagoJNI.longitude, PapagoJNI.latitude, PapagoJNI.speedkm, PapagoJNI.angle, PapagoJNI.accuracy, fixValid);
    }

    @Implementation
    protected static javaSPoint Jni_GetGpsNowFromPPG() {
        int[] c = car();
        return point(c[0], c[1]);
    }

    @Implementation
    protected static int Jni_NaviGetSpeed() {
        return speed();
    }

    @Implementation
    protected static javaSNaviStickyResult Jni_NaviGetStickyResult() {
        int[] c = car();
        Road r = nearestRoad(c[0], c[1], 40);
        City city = cityAt(c[0], c[1]);
        Town town = townAt(c[0], c[1]);
        return sticky(objectAt(c[0], c[1]), r == null ? "" : r.name, city == null ? "" : city.name,
                town == null ? "" : town.name, r == null ? "" : String.valueOf(r.maxSpeed),
                route == null ? 0 : (int) (route.length - progress()), c[0], c[1], heading(), r != null, route != null);
    }

    /** The nearest camera ahead: within CAMERA_METERS and 30 degrees either side of the car's heading. */
    @Implementation
    protected static javaSSpeedCamera Jni_GetSpeedWarningObj() {
        int[] c = car();
        Camera ahead = null;
        for (Camera k : CAMERAS) {
            double off = Math.abs((bearing(c[0], c[1], k.x, k.y) - heading() + 540) % 360 - 180);
            if (off < 30 && dist(c[0], c[1], k.x, k.y) <= CAMERA_METERS
                    && (ahead == null || dist(c[0], c[1], k.x, k.y) < dist(c[0], c[1], ahead.x, ahead.y))) ahead = k;
        }
        return speedCamera(ahead != null, ahead == null ? 0 : ahead.speed);
    }

    @Implementation
    protected static void updateBatteryStatus(int n) {
    }

    // ---- the map: centre, zoom, rotation, modes, touch ----------------------------------------------------

    @Implementation
    protected static void Jni_NaviZoomIn() {
        if (scale > 0) scale--;
    }

    @Implementation
    protected static void Jni_NaviZoomOut() {
        if (scale < SCALE_METERS.length - 1) scale++;
    }

    @Implementation
    protected static int Jni_GetScale() {
        return scale;
    }

    @Implementation
    protected static int Jni_GetScaleLevel() {
        return SCALE_METERS.length;
    }

    @Implementation
    protected static int Jni_GetScaleMeter() {
        return SCALE_METERS[scale];
    }

    @Implementation
    protected static void Jni_NaviMapRotateLeft() {
        rotation = (rotation + 345) % 360;
    }

    @Implementation
    protected static void Jni_NaviMapRotateRight() {
        rotation = (rotation + 15) % 360;
    }

    /** North-up on and off; north-up straightens the map. */
    @Implementation
    protected static void Jni_NaviMap2DNorthMap() {
        option.nMap2North = option.nMap2North == 1 ? 0 : 1;
        if (option.nMap2North == 1) rotation = 0;
    }

    /** Car mode 0 is 3D, 1 is 2D. */
    @Implementation
    protected static void Jni_NaviMapCar2D() {
        carMode = 1;
    }

    @Implementation
    protected static void Jni_NaviMapCar3D() {
        carMode = 0;
    }

    @Implementation
    protected static int Jni_GetNaviMapCarMode() {
        return carMode;
    }

    @Implementation
    protected static void Jni_NaviMapGPSNow() {
        followCar = true;
        followTheCar();
    }

    @Implementation
    protected static void Jni_NaviMapOptMute() {
        option.nPlaySound = option.nPlaySound == 0 ? 1 : 0;
    }

    private static double metersPerPixel() {
        return SCALE_METERS[scale] / 100.0;
    }

    private static double[] toScreen(int x, int y, int w, int h) {
        double east = (x - centreX) / 1e6 * METERS_PER_DEGREE * Math.cos(Math.toRadians(centreY / 1e6));
        double north = (y - centreY) / 1e6 * METERS_PER_DEGREE;
        double a = Math.toRadians(rotation);
        double rx = east * Math.cos(a) - north * Math.sin(a), ry = east * Math.sin(a) + north * Math.cos(a);
        return new double[] {w / 2.0 + rx / metersPerPixel(), h / 2.0 - ry / metersPerPixel()};
    }

    private static int[] fromScreen(int px, int py) {
        double rx = (px - PapagoJNI.width / 2.0) * metersPerPixel(), ry = (PapagoJNI.height / 2.0 - py) * metersPerPixel();
        double a = Math.toRadians(rotation);
        double east = rx * Math.cos(a) + ry * Math.sin(a), north = -rx * Math.sin(a) + ry * Math.cos(a);
        return new int[] {
                centreX + (int) Math.round(east / (METERS_PER_DEGREE * Math.cos(Math.toRadians(centreY / 1e6))) * 1e6),
                centreY + (int) Math.round(north / METERS_PER_DEGREE * 1e6)};
    }

    /** Called as (action, x, y): 0 down, 2 move (pans the map), 1 up (a tap without a move sets the push pin). */
    @Implementation
    protected static void setMouseMessage(int action, int x, int y) {
        if (action == 0) {
            touchX = x;
            touchY = y;
            touchMoved = false;
        } else if (action == 2) {
            int[] c = fromScreen(PapagoJNI.width / 2 - (x - touchX), PapagoJNI.height / 2 - (y - touchY));
            centreX = c[0];
            centreY = c[1];
            followCar = false;
            touchX = x;
            touchY = y;
            touchMoved = true;
        } else if (action == 1 && !touchMoved) {
            int[] p = fromScreen(x, y);
            setPin(p[0], p[1], describe(p[0], p[1]));
        }
    }

    /** Two fingers: 0 start, 1 move, 2 end; spreading them zooms in, pinching zooms out. */
    @Implementation
    protected static void Jni_process_touch(int action, int x0, int y0, int x1, int y1) {
        double span = Math.hypot(x1 - x0, y1 - y0);
        if (action == 0) {
            pinchStart = span;
        } else if (action == 2 && pinchStart > 0) {
            if (span > pinchStart * 1.25) Jni_NaviZoomIn();
            else if (span < pinchStart * 0.8) Jni_NaviZoomOut();
            pinchStart = 0;
        }
    }

    @Implementation
    protected static void jniUpdateLayout() {
    }

    @Implementation
    protected static void Jni_SetJCVPoint(int x, int y) {
    }

    @Implementation
    protected static void Jni_SetJCVSize(int x, int y) {
    }

    /** Paints the shared buffer (RGBA, rows bottom-up): background, roads, the route, the push pin, the car. */
    @Implementation
    protected static void updateMap() {
        int w = PapagoJNI.width, h = PapagoJNI.height;
        ByteBuffer buffer = PapagoJNI.bmp_buffer;
        if (w <= 0 || h <= 0 || buffer == null || buffer.capacity() < w * h * 4) return;
        if (frame == null || frame.length != w * h * 4) frame = new byte[w * h * 4];
        for (int i = 0; i < frame.length; i += 4) {
            frame[i] = (byte) 0xF2;
            frame[i + 1] = (byte) 0xEF;
            frame[i + 2] = (byte) 0xE9;
            frame[i + 3] = (byte) 0xFF;
        }
        for (Road r : ROADS)
            for (int i = 1; i < r.xs.length; i++) line(r.xs[i - 1], r.ys[i - 1], r.xs[i], r.ys[i], 0xAAAAAA, 2, w, h);
        if (route != null)
            for (int i = 1; i < route.xs.size(); i++)
                line(route.xs.get(i - 1), route.ys.get(i - 1), route.xs.get(i), route.ys.get(i), 0x3366CC, 4, w, h);
        if (hasPin) mark(pinX, pinY, 0xDD2222, 6, w, h);
        int[] c = car();
        mark(c[0], c[1], 0x1144FF, 8, w, h);
        buffer.position(0);
        buffer.put(frame);
        buffer.position(0);
    }

    private static void plot(int x, int y, int rgb, int w, int h) {
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int i = ((h - 1 - y) * w + x) * 4;
        frame[i] = (byte) (rgb >> 16);
        frame[i + 1] = (byte) (rgb >> 8);
        frame[i + 2] = (byte) rgb;
        frame[i + 3] = (byte) 0xFF;
    }

    private static void mark(int x, int y, int rgb, int radius, int w, int h) {
        double[] p = toScreen(x, y, w, h);
        if (p[0] < -radius || p[1] < -radius || p[0] > w + radius || p[1] > h + radius) return;
        for (int dy = -radius; dy <= radius; dy++)
            for (int dx = -radius; dx <= radius; dx++)
                if (dx * dx + dy * dy <= radius * radius) plot((int) p[0] + dx, (int) p[1] + dy, rgb, w, h);
    }

    /** A thick line, clipped to the screen first (Liang-Barsky). */
    private static void line(int xa, int ya, int xb, int yb, int rgb, int thickness, int w, int h) {
        double[] a = toScreen(xa, ya, w, h), b = toScreen(xb, yb, w, h);
        double dx = b[0] - a[0], dy = b[1] - a[1], t0 = 0, t1 = 1;
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {a[0] + thickness, w + thickness - a[0], a[1] + thickness, h + thickness - a[1]};
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) return;
            } else if (p[i] < 0) {
                t0 = Math.max(t0, q[i] / p[i]);
            } else {
                t1 = Math.min(t1, q[i] / p[i]);
            }
        }
        if (t0 > t1) return;
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) * (t1 - t0)) + 1;
        for (int s = 0; s <= steps; s++) {
            double t = t0 + (t1 - t0) * s / steps;
            int x = (int) (a[0] + t * dx), y = (int) (a[1] + t * dy);
            for (int oy = -thickness / 2; oy <= thickness / 2; oy++)
                for (int ox = -thickness / 2; ox <= thickness / 2; ox++) plot(x + ox, y + oy, rgb, w, h);
        }
    }

    // ---- the engine loop --------------------------------------------------------------------------------

    /** One step of the engine: the simulated car drives on, the end of the route ends the navigation. */
    @Implementation
    protected static void Jni_MainProc() {
        long now = SystemClock.uptimeMillis();
        if (route != null && simulating) {
            // A step covers at most a second, so a paused loop resumes where it stopped.
            travelled += SIMULATION_KMH / 3.6 * Math.min(now - lastTick, 1000) / 1000.0;
            if (travelled >= route.length) endNavigation();
        } else if (route != null && fixValid) {
            int[] c = car();
            if (dist(c[0], c[1], destX, destY) < 30) endNavigation();
        }
        lastTick = now;
        if (route != null) announceNextTurn();
        followTheCar();
    }

    @Implementation
    protected static void Jni_SceneLoop() {
    }

    /** The voice prompt for a turn, once, when the car comes within 200 m of it. */
    private static void announceNextTurn() {
        int k = route.nextTurn(progress());
        Turn t = route.turns.get(k);
        if (k > route.announced && t.at - progress() < 200 && option.nPlaySound == 1) {
            route.announced = k;
            PapagoJNI.playPrilarenTTS(t.text);
        }
    }

    // ---- browse map and push pin --------------------------------------------------------------------------

    private static void setPin(int x, int y, String[] nameTelAddr) {
        hasPin = true;
        pinX = x;
        pinY = y;
        pinName = nameTelAddr[0];
        pinTel = nameTelAddr[1];
        pinAddr = nameTelAddr[2];
    }

    /** Centres the map on a place, which becomes the browse target and gets the push pin. */
    private static void browse(int x, int y, String name, String tel, String addr) {
        centreX = targetX = x;
        centreY = targetY = y;
        followCar = false;
        targetName = name;
        targetTel = tel;
        targetAddr = addr;
        setPin(x, y, new String[] {name, tel, addr});
    }

    /** A result's wcsName is "name|address|phone" for a POI, the name for a road. */
    private static String[] nameTelAddr(JavaSGisObjects g) {
        String[] parts = (gisName(g) + "||").split("\\|", -1);
        return new String[] {parts[0].isEmpty() ? gisDisplayName(g) : parts[0], parts[2], parts[1]};
    }

    @Implementation
    protected static void Jni_BrowserFindResult(JavaSGisObjects pOj) {
        String[] n = nameTelAddr(pOj);
        browse(gisX(pOj), gisY(pOj), n[0], n[1], n[2]);
    }

    @Implementation
    protected static void Jni_CoordinateFinishtoBrowserMap(long x, long y) {
        String[] n = describe((int) x, (int) y);
        browse((int) x, (int) y, n[0], n[1], n[2]);
    }

    @Implementation
    protected static void Jni_MyPOIBrowserMap(int nIndex, JavaSMyPOIInfo pOj) {
        browse(poiX(pOj), poiY(pOj), poiName(pOj), poiTel(pOj), poiAddr(pOj));
    }

    @Implementation
    protected static void Jni_MapBrowserHeart() {
        setPin(centreX, centreY, describe(centreX, centreY));
    }

    @Implementation
    protected static JavaSMyPOIInfo Jni_MapBrowserGetPOI() {
        return myPoi(targetName, targetTel, targetAddr, targetX, targetY);
    }

    @Implementation
    protected static JavaSMyPOIInfo Jni_MapBrowserGetPushPin() {
        if (hasPin) return myPoi(pinName, pinTel, pinAddr, pinX, pinY);
        String[] n = describe(centreX, centreY);
        return myPoi(n[0], n[1], n[2], centreX, centreY);
    }

    /** What lies at the point, with the city (code 1.., 0 for none) and town (index, -1 for none) around it. */
    private static JavaSGisObjects objectAt(int x, int y) {
        String[] n = describe(x, y);
        City c = cityAt(x, y);
        Town t = townAt(x, y);
        return gis(0, 0, 0, 0, n[0], n[0] + "|" + n[2] + "|" + n[1], c == null ? "" : c.name, t == null ? "" : t.name,
                c == null ? 0 : c.code, t == null ? -1 : t.index, x, y, 0, "");
    }

    @Implementation
    protected static JavaSGisObjects Jni_GetScreenObject() {
        return objectAt(centreX, centreY);
    }

    // ---- search -----------------------------------------------------------------------------------------

    /** Lower case without Vietnamese marks, one character for each character of the text. */
    static String fold(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            c = c == 'đ' || c == 'Đ' ? 'd' : Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
            b.append(Character.toLowerCase(c));
        }
        return b.toString();
    }

    /** Whether the keyword starts the name or one of its words, ignoring case and marks. */
    static boolean matches(String name, String keyword) {
        String n = fold(name), k = fold(keyword);
        if (k.trim().isEmpty()) return false;
        for (int i = n.indexOf(k); i >= 0; i = n.indexOf(k, i + 1)) if (i == 0 || n.charAt(i - 1) == ' ') return true;
        return false;
    }

    /**
     * The characters that carry a keyword on toward the names it starts (or starts a word of): each folded
     * character once, with {the name's own character, whether more follows}.
     */
    static Map<Character, Object[]> nextChars(List<String> names, String keyword) {
        Map<Character, Object[]> next = new LinkedHashMap<>();
        String k = fold(keyword);
        for (String name : names) {
            String n = fold(name);
            for (int i = n.indexOf(k); i >= 0 && i < n.length(); i = n.indexOf(k, i + 1)) {
                int end = i + k.length();
                if ((i == 0 || n.charAt(i - 1) == ' ') && end < n.length()) {
                    next.putIfAbsent(n.charAt(end), new Object[] {name.charAt(end), end + 1 < n.length()});
                }
            }
        }
        return next;
    }

    private static boolean inArea(int city, int town, int cityFilter, int townFilter) {
        return (cityFilter <= 0 || city == cityFilter) && (townFilter < 0 || town == townFilter);
    }

    /** Names searched by a table: 0 roads, 1 POIs. */
    private static List<String> names(int table, int cityFilter, int townFilter) {
        List<String> names = new ArrayList<>();
        if (table == 0) {
            for (Road r : ROADS) if (inArea(r.city, r.town, cityFilter, townFilter)) names.add(r.name);
        } else if (table == 1) {
            for (Poi p : POIS) if (inArea(p.city, p.town, cityFilter, townFilter)) names.add(p.name);
        }
        return names;
    }

    private static JavaSGisObjects poiEntry(Poi p, int fromX, int fromY) {
        int d = (int) dist(fromX, fromY, p.x, p.y);
        return gis(0, 0, p.layer, p.id, p.name, p.name + "|" + p.addr + "|" + p.tel, cityName(p.city),
                townName(p.city, p.town), p.city, p.town, p.x, p.y, d, distText(d));
    }

    /** A road (id > 0) or a house number on it (id < 0, so it has no crossroads of its own). */
    private static JavaSGisObjects roadEntry(Road r, int x, int y, String name, boolean houseNumber) {
        int[] c = car();
        int d = (int) dist(c[0], c[1], x, y);
        return gis(1, 1, r.roadClass, houseNumber ? -r.id : r.id, name, name, cityName(r.city),
                townName(r.city, r.town), r.city, r.town, x, y, d, distText(d));
    }

    private static Road roadOf(JavaSGisObjects g) {
        int id = (int) Math.abs(gisId(g));
        return gisLayerTypeCode(g) == 1 && id >= 1 && id <= ROADS.size() ? ROADS.get(id - 1) : null;
    }

    private static int houseNumber(String door) {
        String digits = door == null ? "" : door.trim().replaceFirst("^(\\d+).*$", "$1");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : -1;
    }

    private static int slotOf(int findType) {
        return findType == 0 || findType == 1 || findType == 2 || findType == 4 ? SLOT_KEYWORD : findType;
    }

    /**
     * Hands results to the app through the engine's callback. A call made on a list the app has just cleared
     * starts a new result set (and drops its layer filter); otherwise the set grows.
     */
    private static void emit(int slot, List<JavaSGisObjects> found) {
        if (PapagoJNI.FindResultItems.isEmpty() || !results.containsKey(slot)) {
            results.put(slot, new ArrayList<>());
            layerFilter.remove(slot);
        }
        results.get(slot).addAll(found);
        for (JavaSGisObjects g : found) PapagoJNI.InsertResultdatatoList(g);
    }

    private static final Comparator<JavaSGisObjects> BY_DISTANCE = Comparator.comparingInt(g -> gisDist(g));

    /** Table 0 searches road names, table 1 POI names; city and town -1 (or city 0) mean any. */
    @Implementation
    protected static void Jni_QPinFindtoResult(int iTable, String stInput, int x, int y) {
        List<JavaSGisObjects> found = new ArrayList<>();
        int[] c = car();
        if (iTable == 0) {
            for (Road r : ROADS)
                if (inArea(r.city, r.town, x, y) && matches(r.name, stInput)) {
                    int mid = r.xs.length / 2;
                    found.add(roadEntry(r, r.xs[mid], r.ys[mid], r.name, false));
                }
        } else if (iTable == 1) {
            for (Poi p : POIS) if (inArea(p.city, p.town, x, y) && matches(p.name, stInput)) found.add(poiEntry(p, c[0], c[1]));
        }
        found.sort(BY_DISTANCE);
        emit(SLOT_KEYWORD, found);
    }

    /** The house number on each road the keyword names, where the road's numbers reach it. */
    @Implementation
    protected static void Jni_FindPOIAddress(String road, String door, int city, int town) {
        int number = houseNumber(door);
        List<JavaSGisObjects> found = new ArrayList<>();
        for (Road r : ROADS)
            if (inArea(r.city, r.town, city, town) && matches(r.name, road) && r.hasNumber(number)) {
                int[] p = r.pointOfNumber(number);
                found.add(roadEntry(r, p[0], p[1], number + " " + r.name, true));
            }
        emit(SLOT_KEYWORD, found);
    }

    @Implementation
    protected static JavaSGisObjects Jni_FindAddrDoorNum(JavaSGisObjects address, String doorNo) {
        Road r = roadOf(address);
        int number = houseNumber(doorNo);
        if (r == null || !r.hasNumber(number)) return address;
        int[] p = r.pointOfNumber(number);
        return roadEntry(r, p[0], p[1], number + " " + r.name, true);
    }

    /** The roads that meet a road, one entry for each meeting point. */
    private static List<JavaSGisObjects> crossings(Road road) {
        List<JavaSGisObjects> found = new ArrayList<>();
        for (int i = 0; i < road.xs.length; i++) {
            Set<Road> met = new LinkedHashSet<>();
            for (Edge e : GRAPH.get(key(road.xs[i], road.ys[i]))) if (e.road != road) met.add(e.road);
            for (Road other : met) {
                String name = road.name + " / " + other.name;
                JavaSGisObjects g = roadEntry(other, road.xs[i], road.ys[i], name, true);
                found.add(g);
            }
        }
        return found;
    }

    /** 1 when the road has crossroads (remembered for Jni_FindFunction(kwcross)), else 0. */
    @Implementation
    protected static int Jni_GetRoadTypeforAction(JavaSGisObjects pOG) {
        Road r = gisId(pOG) > 0 ? roadOf(pOG) : null;
        if (r == null || crossings(r).isEmpty()) return 0;
        crossRoad = r;
        return 1;
    }

    /** Hands back the last result set of a find type, through the layer filter chosen for it. */
    @Implementation
    protected static void Jni_FindFunction(int nType) {
        if (nType == SLOT_CROSS) {
            results.put(SLOT_CROSS, crossRoad == null ? new ArrayList<>() : crossings(crossRoad));
        }
        Integer layer = layerFilter.get(slotOf(nType));
        for (JavaSGisObjects g : results.getOrDefault(slotOf(nType), new ArrayList<>())) {
            if (layer == null || (gisLayerTypeCode(g) == 0 && gisLayerIndex(g) == layer)) PapagoJNI.InsertResultdatatoList(g);
        }
    }

    /** Picks the POI layer (the 1-based row of the layer list, which is the POI layer code) for a find type. */
    @Implementation
    protected static void Jni_GetPath_FindPOILayerResult(int layer, int index) {
        layerFilter.put(slotOf(layer), index);
    }

    @Implementation
    protected static void Jni_SetFindPhoneNumString(String phonenum) {
        String digits = phonenum == null ? "" : phonenum.replaceAll("\\D", "");
        List<JavaSGisObjects> found = new ArrayList<>();
        int[] c = car();
        if (!digits.isEmpty()) {
            for (Poi p : POIS) if (p.tel.replaceAll("\\D", "").contains(digits)) found.add(poiEntry(p, c[0], c[1]));
        }
        found.sort(BY_DISTANCE);
        emit(SLOT_PHONE, found);
    }

    /** POIs within NEARBY_METERS of a point, nearest first. */
    private static void nearby(int slot, int x, int y) {
        List<JavaSGisObjects> found = new ArrayList<>();
        for (Poi p : POIS) if (dist(x, y, p.x, p.y) <= NEARBY_METERS) found.add(poiEntry(p, x, y));
        found.sort(BY_DISTANCE);
        emit(slot, found);
    }

    @Implementation
    protected static void Jni_GoNearByPOI() {
        int[] c = car();
        nearby(SLOT_NEARBY, c[0], c[1]);
    }

    @Implementation
    protected static void Jni_NaviMapNearBy() {
        nearby(SLOT_NEARBY_POINT, centreX, centreY);
    }

    @Implementation
    protected static void Jni_MapBrowserNear() {
        nearby(SLOT_NEARBY_POINT, centreX, centreY);
    }

    /** Called with the point's x and y. */
    @Implementation
    protected static void Jni_MapBrowserNearByPnt(int x, int y) {
        nearby(SLOT_NEARBY_POINT, x, y);
    }

    @Implementation
    protected static void Jni_GetCityList() {
        for (City c : CITIES) PapagoJNI.InsertCityList(city(c.code, c.towns.size(), c.name));
    }

    /** The towns of the city at a 1-based position of the city list. */
    @Implementation
    protected static void Jni_GetTownList(int nIndex) {
        City c = nIndex >= 1 && nIndex <= CITIES.size() ? CITIES.get(nIndex - 1) : null;
        if (c != null) for (Town t : c.towns) PapagoJNI.InsertTownList(town(t.index, t.name));
    }

    @Implementation
    protected static void Jni_QPinFindCandidate(int iTable, String stInput, int x, int y) {
        int id = 0;
        for (Object[] next : nextChars(names(iTable, x, y), stInput).values()) {
            PapagoJNI.InsertQPinFindCandidateList(candidate(id++, String.valueOf(next[0]), (Boolean) next[1]));
        }
    }

    private static String keys(Map<Character, Object[]> next) {
        StringBuilder b = new StringBuilder();
        for (char c : next.keySet()) b.append(Character.toUpperCase(c));
        return b.toString();
    }

    /** The keys that still lead to a name: each character that can follow the text typed so far. */
    @Implementation
    protected static String Jni_EnKBGetCandidateString(int iTable, String stINPT, int b, int c) {
        return keys(nextChars(names(iTable, b, c), stINPT == null ? "" : stINPT));
    }

    /** The phonetic keyboard: its input codes are the names' own letters here. */
    private static List<String> qpinNames() {
        List<String> names = names(qpinTable, -1, -1);
        for (City c : CITIES) {
            names.add(c.name);
            for (Town t : c.towns) names.add(t.name);
        }
        return names;
    }

    @Implementation
    protected static void Jni_UnInitQPinIme() {
        qpinInput = "";
    }

    @Implementation
    protected static void Jni_QpinOpenTable(int nTable) {
        qpinTable = nTable;
        qpinInput = "";
    }

    @Implementation
    protected static void Jni_QPinReset() {
        qpinInput = "";
    }

    @Implementation
    protected static void Jni_QPinAddInput(String stInput) {
        qpinInput += stInput;
    }

    @Implementation
    protected static void Jni_QPinBackSpace() {
        if (!qpinInput.isEmpty()) qpinInput = qpinInput.substring(0, qpinInput.length() - 1);
    }

    @Implementation
    protected static String Jni_QPinGetStatsAry() {
        return keys(nextChars(qpinNames(), qpinInput));
    }

    @Implementation
    protected static void Jni_QPinFindResult() {
        for (String name : new LinkedHashSet<>(qpinNames())) {
            if (matches(name, qpinInput)) PapagoJNI.InsertQPinResultList(qpinResult(name));
        }
    }

    // ---- My POI -----------------------------------------------------------------------------------------

    private static JavaSMyPOIInfo copyPoi(JavaSMyPOIInfo from) {
        JavaSMyPOIInfo to = new JavaSMyPOIInfo();
        try {
            for (Field f : JavaSMyPOIInfo.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    private static int indexOfRecord(int recIndex) {
        for (int i = 0; i < myPois.size(); i++) if (poiRecIndex(myPois.get(i)) == recIndex) return i;
        return -1;
    }

    private static MyLayer myLayer(int code) {
        for (MyLayer l : MY_LAYERS) if (l.code == code) return l;
        return MY_LAYERS.get(0);
    }

    private static void addMyPoi(int x, int y, String[] nameTelAddr) {
        JavaSMyPOIInfo p = myPoi(nameTelAddr[0], nameTelAddr[1], nameTelAddr[2], x, y);
        setPoiRecIndex(p, ++lastRecIndex);
        myPois.add(p);
    }

    /** Every record in nRecIndex order (newest last), with its icon, layer name and distance from the car. */
    @Implementation
    protected static void Jni_GetMyPOIData() {
        int[] c = car();
        for (JavaSMyPOIInfo stored : myPois) {
            JavaSMyPOIInfo p = copyPoi(stored);
            MyLayer l = myLayer(poiLayer(p));
            int d = (int) dist(c[0], c[1], poiX(p), poiY(p));
            setPoiDerived(p, l.icon, l.name, d, distText(d));
            PapagoJNI.InsertMyPOIDatatoList(p);
        }
    }

    /** Stores the record over the one with its nRecIndex, or as a new record whose index it writes back. */
    @Implementation
    protected static void Jni_SaveMyPOI(JavaSMyPOIInfo pOj) {
        int i = indexOfRecord(poiRecIndex(pOj));
        if (i < 0) {
            setPoiRecIndex(pOj, ++lastRecIndex);
            myPois.add(copyPoi(pOj));
        } else {
            myPois.set(i, copyPoi(pOj));
        }
    }

    @Implementation
    protected static void Jni_UpdateMyPOI(int nIndex, JavaSMyPOIInfo pOj) {
        int i = indexOfRecord(nIndex);
        if (i >= 0) {
            JavaSMyPOIInfo p = copyPoi(pOj);
            setPoiRecIndex(p, nIndex);
            myPois.set(i, p);
        }
    }

    @Implementation
    protected static void Jni_MyPOIDelete(int index) {
        int i = indexOfRecord(index);
        if (i >= 0) myPois.remove(i);
    }

    @Implementation
    protected static int Jni_IsHome() {
        for (JavaSMyPOIInfo p : myPois) if (poiIsHome(p)) return 1;
        return 0;
    }

    @Implementation
    protected static int Jni_IsOffice() {
        for (JavaSMyPOIInfo p : myPois) if (poiIsOffice(p)) return 1;
        return 0;
    }

    /** Saves the map centre: the panned place in pan mode, else the car, which the centre follows. */
    @Implementation
    protected static void Jni_NaviMapAddMyPOI() {
        addMyPoi(centreX, centreY, describe(centreX, centreY));
    }

    @Implementation
    protected static void Jni_MapBrowserAddPoi() {
        if (hasPin) addMyPoi(pinX, pinY, new String[] {pinName, pinTel, pinAddr});
        else addMyPoi(centreX, centreY, describe(centreX, centreY));
    }

    @Implementation
    protected static void Jni_GetMyPOILayerResutlList() {
        for (MyLayer l : MY_LAYERS) PapagoJNI.InsertMyPOILayertoList(myPoiLayer(1, l.icon, l.name));
    }

    @Implementation
    protected static int Jni_GetMyPOIIconIndex(int nIndex) {
        return myLayer(nIndex).icon;
    }

    @Implementation
    protected static String Jni_GetMyPOILayerName(int nIndex) {
        return myLayer(nIndex).name;
    }

    // ---- route and guidance -----------------------------------------------------------------------------

    static final class Turn { double at; int x, y, icon; String road, text; }

    /** A route: its points, the road of each stretch, and its manoeuvres. */
    static final class Route {
        final List<Integer> xs = new ArrayList<>(), ys = new ArrayList<>();
        final List<Road> roads = new ArrayList<>();
        final List<Turn> turns = new ArrayList<>();
        double[] at;
        double length;
        int announced = -1;

        void add(int x, int y, Road road) {
            if (!xs.isEmpty() && xs.get(xs.size() - 1) == x && ys.get(ys.size() - 1) == y) return;
            if (!xs.isEmpty()) roads.add(road);
            xs.add(x);
            ys.add(y);
        }

        int[] pointAt(double d) {
            int i = segmentAt(d);
            if (i < 0) return new int[] {xs.get(0), ys.get(0)};
            double seg = at[i + 1] - at[i], t = seg == 0 ? 0 : Math.max(0, Math.min(1, (d - at[i]) / seg));
            return new int[] {(int) Math.round(xs.get(i) + t * (xs.get(i + 1) - xs.get(i))),
                    (int) Math.round(ys.get(i) + t * (ys.get(i + 1) - ys.get(i)))};
        }

        double bearingAt(double d) {
            int i = Math.max(0, segmentAt(d));
            return xs.size() < 2 ? 0 : bearing(xs.get(i), ys.get(i), xs.get(i + 1), ys.get(i + 1));
        }

        int segmentAt(double d) {
            if (xs.size() < 2) return -1;
            for (int i = 0; i < xs.size() - 2; i++) if (d < at[i + 1]) return i;
            return xs.size() - 2;
        }

        /** How far along the route the point nearest to (x, y) lies. */
        double progressOf(int x, int y) {
            double best = Double.MAX_VALUE, progress = 0;
            for (int i = 0; i + 1 < xs.size(); i++) {
                double[] d = distToSegment(x, y, xs.get(i), ys.get(i), xs.get(i + 1), ys.get(i + 1));
                if (d[0] < best) {
                    best = d[0];
                    progress = at[i] + d[1] * (at[i + 1] - at[i]);
                }
            }
            return progress;
        }

        int nextTurn(double done) {
            for (int k = 0; k < turns.size(); k++) if (turns.get(k).at > done + 1) return k;
            return turns.size() - 1;
        }
    }

    private static double progress() {
        if (route == null) return 0;
        if (simulating) return travelled;
        int[] c = car();
        return route.progressOf(c[0], c[1]);
    }

    /** The nearest road point, or null when there are no roads within reach. */
    private static Long nearestPoint(int x, int y) {
        Long best = null;
        for (long k : GRAPH.keySet()) {
            if (best == null || dist(x, y, keyX(k), keyY(k)) < dist(x, y, keyX(best), keyY(best))) best = k;
        }
        return best != null && dist(x, y, keyX(best), keyY(best)) <= NEARBY_METERS ? best : null;
    }

    /** Dijkstra over the road points; the shortest or, by the route option, the quickest way. */
    private static List<Long> roadPath(long from, long to) {
        Map<Long, Double> cost = new HashMap<>();
        Map<Long, Long> previous = new HashMap<>();
        PriorityQueue<double[]> queue = new PriorityQueue<>(Comparator.comparingDouble(e -> e[1]));
        Map<Long, Integer> ids = new HashMap<>();
        List<Long> keys = new ArrayList<>();
        cost.put(from, 0.0);
        keys.add(from);
        ids.put(from, 0);
        queue.add(new double[] {0, 0});
        while (!queue.isEmpty()) {
            double[] head = queue.poll();
            long k = keys.get((int) head[0]);
            if (head[1] > cost.get(k)) continue;
            if (k == to) break;
            for (Edge e : GRAPH.get(k)) {
                double c = head[1] + (option.nRoutePrefer == 1 ? e.length : e.length / e.road.maxSpeed);
                if (c < cost.getOrDefault(e.to, Double.MAX_VALUE)) {
                    cost.put(e.to, c);
                    previous.put(e.to, k);
                    if (!ids.containsKey(e.to)) {
                        ids.put(e.to, keys.size());
                        keys.add(e.to);
                    }
                    queue.add(new double[] {ids.get(e.to), c});
                }
            }
        }
        if (!cost.containsKey(to)) return null;
        LinkedList<Long> path = new LinkedList<>();
        for (Long k = to; k != null; k = previous.get(k)) path.addFirst(k);
        return path;
    }

    private static Road roadBetween(long a, long b) {
        for (Edge e : GRAPH.get(a)) if (e.to == b) return e.road;
        return null;
    }

    /** The route from the start point (a set start, else the car) to the destination, with its manoeuvres. */
    private static void makeRoute() {
        int[] s = hasStart ? new int[] {startX, startY} : car();
        Route r = new Route();
        r.add(s[0], s[1], null);
        Long a = nearestPoint(s[0], s[1]), b = nearestPoint(destX, destY);
        List<Long> path = a != null && b != null ? roadPath(a, b) : null;
        if (path != null) {
            for (int i = 0; i < path.size(); i++) {
                r.add(keyX(path.get(i)), keyY(path.get(i)), i == 0 ? null : roadBetween(path.get(i - 1), path.get(i)));
            }
        }
        r.add(destX, destY, null);
        // The stretches off the roads take the name of the road they lead to or come from.
        for (int i = 1; i < r.roads.size(); i++) if (r.roads.get(i) == null) r.roads.set(i, r.roads.get(i - 1));
        for (int i = r.roads.size() - 2; i >= 0; i--) if (r.roads.get(i) == null) r.roads.set(i, r.roads.get(i + 1));
        r.at = new double[r.xs.size()];
        for (int i = 1; i < r.xs.size(); i++) r.at[i] = r.at[i - 1] + dist(r.xs.get(i - 1), r.ys.get(i - 1), r.xs.get(i), r.ys.get(i));
        r.length = r.at[r.xs.size() - 1];
        String first = r.roads.isEmpty() || r.roads.get(0) == null ? "" : r.roads.get(0).name;
        addTurn(r, 0, ICON_START, first, "Head " + compass(r.bearingAt(0)) + (first.isEmpty() ? "" : " on " + first));
        for (int i = 1; i < r.roads.size(); i++) {
            if (r.roads.get(i) == r.roads.get(i - 1)) continue;
            double turn = bearing(r.xs.get(i), r.ys.get(i), r.xs.get(i + 1), r.ys.get(i + 1))
                    - bearing(r.xs.get(i - 1), r.ys.get(i - 1), r.xs.get(i), r.ys.get(i));
            turn = ((turn + 540) % 360) - 180;
            String road = r.roads.get(i).name;
            if (Math.abs(turn) < 30) addTurn(r, i, ICON_STRAIGHT, road, "Continue onto " + road);
            else if (turn < 0) addTurn(r, i, ICON_LEFT, road, "Turn left onto " + road);
            else addTurn(r, i, ICON_RIGHT, road, "Turn right onto " + road);
        }
        addTurn(r, r.xs.size() - 1, ICON_ARRIVE, destName, "Arrive at " + (destName.isEmpty() ? "the destination" : destName));
        // The engine reports its routing progress as it goes; here it is done at once.
        PapagoJNI.SetRoutingBar(1);
        PapagoJNI.SetRoutingProcess(r.xs.size(), r.xs.size());
        route = r;
        travelled = 0;
        lastTick = SystemClock.uptimeMillis();
        PapagoJNI.SetRoutingBar(0);
    }

    private static void addTurn(Route r, int point, int icon, String road, String text) {
        Turn t = new Turn();
        t.at = r.at[point];
        t.x = r.xs.get(point);
        t.y = r.ys.get(point);
        t.icon = icon;
        t.road = road;
        t.text = text;
        r.turns.add(t);
    }

    private static void navigateTo(int x, int y, String name) {
        hasDest = true;
        destX = x;
        destY = y;
        destName = name == null ? "" : name;
        simulating = false;
        makeRoute();
    }

    private static void endNavigation() {
        route = null;
        hasDest = false;
        hasStart = false;
        simulating = false;
        travelled = 0;
        destName = "";
    }

    @Implementation
    protected static boolean isRoute() {
        return route != null;
    }

    @Implementation
    protected static void Jni_NaviMapToNavi(JavaSGisObjects pOj) {
        navigateTo(gisX(pOj), gisY(pOj), nameTelAddr(pOj)[0]);
    }

    @Implementation
    protected static void Jni_MapBrowserNavi() {
        if (hasPin) navigateTo(pinX, pinY, pinName);
        else navigateTo(centreX, centreY, describe(centreX, centreY)[0]);
    }

    /** Navigation to the centre of the panned map. */
    @Implementation
    protected static void Jni_NaviMapNavi() {
        navigateTo(centreX, centreY, describe(centreX, centreY)[0]);
    }

    @Implementation
    protected static void Jni_MyPOINavigation(JavaSMyPOIInfo poi) {
        navigateTo(poiX(poi), poiY(poi), poiName(poi));
    }

    @Implementation
    protected static void Jni_GoHome() {
        for (JavaSMyPOIInfo p : myPois) if (poiIsHome(p)) { navigateTo(poiX(p), poiY(p), poiName(p)); return; }
    }

    @Implementation
    protected static void Jni_GoOffice() {
        for (JavaSMyPOIInfo p : myPois) if (poiIsOffice(p)) { navigateTo(poiX(p), poiY(p), poiName(p)); return; }
    }

    @Implementation
    protected static void Jni_SetMyPoiStartPoint(JavaSMyPOIInfo pOj) {
        hasStart = true;
        startX = poiX(pOj);
        startY = poiY(pOj);
        if (hasDest) makeRoute();
    }

    @Implementation
    protected static boolean iPoiP2pNewDestNative(String name, String addr, String tel, int x, int y) {
        navigateTo(x, y, name);
        return true;
    }

    @Implementation
    protected static String iPoiP2pGetDestNameNative() {
        return hasDest ? destName : "";
    }

    @Implementation
    protected static int iPoiP2pGetDestXNative() {
        return hasDest ? destX : 0;
    }

    @Implementation
    protected static int iPoiP2pGetDestYNative() {
        return hasDest ? destY : 0;
    }

    /** Routes again from where the car is now (a simulation drives on). */
    @Implementation
    protected static void Jni_StartNavigation() {
        if (hasDest && !simulating) makeRoute();
    }

    @Implementation
    protected static void Jni_RoutingNaviEnd() {
        endNavigation();
    }

    @Implementation
    protected static boolean Jni_IsSimulation() {
        return simulating;
    }

    /** The car drives the route from its start, at SIMULATION_KMH, one step on each turn of the engine loop. */
    @Implementation
    protected static void Jni_StartSimulation() {
        if (route != null) {
            simulating = true;
            travelled = 0;
            lastTick = SystemClock.uptimeMillis();
            followCar = true;
        }
    }

    @Implementation
    protected static void Jni_StopSimulation() {
        simulating = false;
    }

    /** One row per manoeuvre: icon, road, instruction, and the length of the stretch that follows it. */
    @Implementation
    protected static void Jni_GetRouteResultData() {
        if (route == null) return;
        for (int k = 0; k < route.turns.size(); k++) {
            Turn t = route.turns.get(k);
            double leg = (k + 1 < route.turns.size() ? route.turns.get(k + 1).at : t.at) - t.at;
            City c = cityAt(t.x, t.y);
            Town town = townAt(t.x, t.y);
            PapagoJNI.InsertResultdatatoList(gis(0, 0, t.icon, k, t.text, t.road, c == null ? "" : c.name,
                    town == null ? "" : town.name, c == null ? 0 : c.code, town == null ? -1 : town.index, t.x, t.y,
                    (int) leg, distText(leg)));
        }
    }

    /** The next manoeuvre, the three after it, and what is left of the route. */
    @Implementation
    protected static javaSNaviRouteInfo Jni_GetNaviMapRouteInfo() {
        if (route == null) {
            return routeInfo("", "", 0, "", "", 0, 99, new String[0], new String[0], new int[0]);
        }
        double done = progress(), left = Math.max(0, route.length - done);
        int k = route.nextTurn(done);
        Turn t = route.turns.get(k);
        double toTurn = Math.max(0, t.at - done);
        int following = Math.max(0, Math.min(3, route.turns.size() - k - 1));
        String[] names = new String[following], dists = new String[following];
        int[] icons = new int[following];
        for (int i = 0; i < following; i++) {
            Turn n = route.turns.get(k + 1 + i);
            names[i] = n.road.isEmpty() ? n.text : n.road;
            dists[i] = distText(n.at - done);
            icons[i] = n.icon;
        }
        long minutes = Math.round(left / (SIMULATION_KMH / 3.6) / 60);
        return routeInfo(t.road, distText(toTurn), (int) toTurn, distText(left),
                String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60), t.icon,
                toTurn < 500 ? Math.min(4, (int) (toTurn / 100)) : 99, names, dists, icons);
    }

    // ---- screen commands --------------------------------------------------------------------------------

    @Implementation
    protected static void Jni_GoGPSStatus() {
    }

    @Implementation
    protected static void Jni_GOMainMenu() {
    }

    // ---- answers from the app's dialogs -----------------------------------------------------------------

    @Implementation
    protected static void cbSysDialogOK() {
    }

    @Implementation
    protected static void cbSysDialogCancel() {
    }

    @Implementation
    protected static void cbEditInput(String text) {
    }

    @Implementation
    protected static void cbDownloadTMCFileHandler(int e) {
    }
}
