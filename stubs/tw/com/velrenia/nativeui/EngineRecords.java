// Part of the stand-in for libpapago, the native navigation engine (see com.pelnevan.ShadowPapagoJNI).
// The engine fills and reads the app's data records through JNI, which reaches their package-private
// fields; this helper sits in their package to do the same for the stand-in.
package tw.com.velrenia.nativeui;

/**
 * Sets and reads the package-private fields of the app's record classes. gpsRaw divides
 * coordinates by 1,000,000 and takes hemisphere letters from their signs, so x = -121500000 gives
 * -121.5 and 'W'; validity is 'A' or 'V'. routeInfo gives every NextTurnObj slot a new record but
 * copies only as many next turns as nextRoads holds, so nextDists and nextIcons must be at least
 * that long. myPoiLayer narrows status and icon index to bytes.
 */
public final class EngineRecords {

    private EngineRecords() {
    }

    public static JavaSGisObjects gis(int layerTypeCode, int findType, int layerIndex, double id, String displayName,
            String name, String city, String town, int cityCode, int townCode, int x, int y, int dist, String distText) {
        JavaSGisObjects g = new JavaSGisObjects();
        g.nLayerTypeCode = layerTypeCode;
        g.nFindType = findType;
        g.nLayerIndex = layerIndex;
        g.dwID = id;
        g.wcsDisplayName = displayName;
        g.wcsName = name;
        g.wcsCity = city;
        g.wcsTown = town;
        g.byCityCode = cityCode;
        g.byTownCode = townCode;
        g.pntPnt_X = x;
        g.pntPnt_Y = y;
        g.nDist = dist;
        g.wcsDist = distText;
        return g;
    }

    public static int gisX(JavaSGisObjects g) { return g.pntPnt_X; }
    public static int gisY(JavaSGisObjects g) { return g.pntPnt_Y; }
    public static int gisLayerTypeCode(JavaSGisObjects g) { return g.nLayerTypeCode; }
    public static int gisLayerIndex(JavaSGisObjects g) { return g.nLayerIndex; }
    public static int gisDist(JavaSGisObjects g) { return g.nDist; }
    public static double gisId(JavaSGisObjects g) { return g.dwID; }
    public static String gisName(JavaSGisObjects g) { return g.wcsName; }
    public static String gisDisplayName(JavaSGisObjects g) { return g.wcsDisplayName; }

    public static JavaSMyPOIInfo myPoi(String name, String tel, String addr, int x, int y) {
        JavaSMyPOIInfo p = new JavaSMyPOIInfo();
        p.wszName = name;
        p.wszTel = tel;
        p.wszAddr = addr;
        p.pntGIS_X = x;
        p.pntGIS_Y = y;
        return p;
    }

    public static int poiRecIndex(JavaSMyPOIInfo p) { return p.nRecIndex; }
    public static void setPoiRecIndex(JavaSMyPOIInfo p, int recIndex) { p.nRecIndex = recIndex; }
    public static int poiX(JavaSMyPOIInfo p) { return p.pntGIS_X; }
    public static int poiY(JavaSMyPOIInfo p) { return p.pntGIS_Y; }
    public static boolean poiIsHome(JavaSMyPOIInfo p) { return p.nIsHome == 1; }
    public static boolean poiIsOffice(JavaSMyPOIInfo p) { return p.nIsOffice == 1; }
    public static int poiLayer(JavaSMyPOIInfo p) { return p.nLayerIndex; }
    public static String poiName(JavaSMyPOIInfo p) { return p.wszName; }
    public static String poiTel(JavaSMyPOIInfo p) { return p.wszTel; }
    public static String poiAddr(JavaSMyPOIInfo p) { return p.wszAddr; }

    /** The fields the engine works out itself when it lists a record. */
    public static void setPoiDerived(JavaSMyPOIInfo p, int iconIndex, String typeName, int dist, String distText) {
        p.nIconIndex = iconIndex;
        p.wszTypeName = typeName;
        p.nDist = dist;
        p.wszDist = distText;
    }

    public static JavaSMyPOILayer myPoiLayer(int status, int iconIndex, String name) {
        JavaSMyPOILayer l = new JavaSMyPOILayer();
        l.nSatus = (byte) status;
        l.nIconIndex = (byte) iconIndex;
        l.wszName = name;
        return l;
    }

    public static JavsSMAPSEEKINFOV9 mapInfo(String prefix, String path, String title) {
        JavsSMAPSEEKINFOV9 m = new JavsSMAPSEEKINFOV9();
        m.strFilePrefix = prefix;
        m.strFilePath = path;
        m.strTitle = title;
        return m;
    }

    public static String mapTitle(JavsSMAPSEEKINFOV9 m) { return m.strTitle; }

    public static javaQPinFindCandidateData candidate(int id, String key, boolean notTail) {
        javaQPinFindCandidateData c = new javaQPinFindCandidateData();
        c.nId = id;
        c.strKey = key;
        c.bNotTail = notTail;
        return c;
    }

    public static javaQPinResultData qpinResult(String text) {
        javaQPinResultData r = new javaQPinResultData();
        r.strResult = text;
        return r;
    }

    public static javaSCityInfo city(int index, int townCount, String name) {
        javaSCityInfo c = new javaSCityInfo();
        c.index = index;
        c.ntownCnt = townCount;
        c.strCityName = name;
        return c;
    }

    public static javaSTownInfo town(int index, String name) {
        javaSTownInfo t = new javaSTownInfo();
        t.nIdx = index;
        t.strTownName = name;
        return t;
    }

    public static javaSSpeedCamera speedCamera(boolean warning, int speed) {
        javaSSpeedCamera c = new javaSSpeedCamera();
        c.bSpeedCameraWarning = warning;
        c.nCameraSpeed = speed;
        return c;
    }

    public static javaSPoint point(int x, int y) {
        javaSPoint p = new javaSPoint();
        p.Pntx = x;
        p.Pnty = y;
        return p;
    }

    public static javaSGPSRawData gpsRaw(int x, int y, int speed, int angle, int satellites, boolean valid) {
        javaSGPSRawData g = new javaSGPSRawData();
        g.dLongitude = x / 1000000.0;
        g.dLatitude = y / 1000000.0;
        g.nSpeedByKM = speed;
        g.nAngleToNorth = angle;
        g.byDirectNS = (byte) (y < 0 ? 'S' : 'N');
        g.byDirectEW = (byte) (x < 0 ? 'W' : 'E');
        g.byTotalViewSV = (byte) satellites;
        g.byValidity = (byte) (valid ? 'A' : 'V');
        return g;
    }

    public static javaSRipeGPSInfo ripeGps(int x, int y, int speed, int angle, int accuracy, boolean valid) {
        javaSRipeGPSInfo g = new javaSRipeGPSInfo();
        g.nPntGis_X = x;
        g.nPntGis_Y = y;
        g.nSpeed = speed;
        g.nAngleToNorth = angle;
        g.nAccMeter = accuracy;
        g.byValidity = (byte) (valid ? 'A' : 'V');
        return g;
    }

    public static javaSNaviRouteInfo routeInfo(String turnRoad, String turnDist, int turnMeters, String totalDist,
            String totalTime, int icon, int reminder, String[] nextRoads, String[] nextDists, int[] nextIcons) {
        javaSNaviRouteInfo r = new javaSNaviRouteInfo();
        r.strTurnRoadName = turnRoad;
        r.strTurnDist = turnDist;
        r.nTurnDist = turnMeters;
        r.strTotalDist = totalDist;
        r.strTotalHM = totalTime;
        r.nIconIdx = icon;
        r.nReminderIdx = reminder;
        for (int i = 0; i < r.NextTurnObj.length; i++) {
            r.NextTurnObj[i] = new javaSNaviNextRouteInfo();
            if (i < nextRoads.length) {
                r.NextTurnObj[i].strNextRoadName = nextRoads[i];
                r.NextTurnObj[i].strNextDistance = nextDists[i];
                r.NextTurnObj[i].nNextIcon = nextIcons[i];
            }
        }
        return r;
    }

    public static javaSNaviStickyResult sticky(JavaSGisObjects at, String road, String city, String town,
            String maxSpeed, int routeLeft, int x, int y, int angle, boolean onRoad, boolean routeFound) {
        javaSNaviStickyResult s = new javaSNaviStickyResult();
        s.gisObj = at;
        s.strRoadinfo = road;
        s.strCity = city;
        s.strTown = town;
        s.strAreaInfo = city + " " + town;
        s.strRoadMaxSpeed = maxSpeed;
        s.nRouteLeftDist = routeLeft;
        s.nPntfixGis_X = x;
        s.nPntfixGis_Y = y;
        s.nOutNorthAngle = angle;
        s.bStickyToMap = onRoad;
        s.nRouteRstFound = routeFound ? 1 : 0;
        return s;
    }
}
