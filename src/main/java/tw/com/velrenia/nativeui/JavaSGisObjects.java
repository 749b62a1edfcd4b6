/*
 * Serializable record of one map object, so it can travel as an Intent extra, as FuncList does
 * under "gisobj" after setting its X, Y and name. The constructor gives every field zero or an
 * empty string.
 */
package tw.com.velrenia.nativeui;

import java.io.Serializable;

public class JavaSGisObjects implements Serializable
{
    /**
     * Only the string assignments change anything, since String fields default to null; the
     * numeric ones restate Java's zero default.
     */
    public JavaSGisObjects()
    {
        nLayerIndex = 0;
        nFindType = 0;
        wcsDisplayName = "";
        wcsCity = "";
        wcsTown = "";
        wcsDist = "";
        nLayerTypeCode = 0;
        dwID = 0;
        wcsName = "";
        byLayerClassCode = 0;
        wcsLayerSubClassName = "";
        byLayerSubClassCode = 0x00;
        byCityCode = 0;
        byTownCode = 0;
        pntPnt_X = 0;
        pntPnt_Y = 0;
        pntBndMin_X = 0;
        pntBndMin_Y = 0;
        pntBndMax_X = 0;
        pntBndMax_Y = 0;
        byPntSaveMode = 0x00;
        byDir = 0x00;
        byRoutingClass = 0x00;
        byRoadTypeCode = 0x00;
        wPntNum = 0;
        dwScreenObjIndex = 0;
        pntFix_X = 0;
        pntFix_Y = 0;
        nSLineSegIdx = 0;
        nDist = 0;

        nDpLF = 0;
        nDpLT = 0;
        nDpRF = 0;
        nDpRT = 0;
        nLane0 = 0;
        nLane1 = 0;
        nLane2 = 0;
        nLane3 = 0;
    }
    int nLayerIndex;
    int nFindType;
    String wcsDisplayName;
    String wcsCity;
    String wcsTown;
    String wcsDist;
    int nLayerTypeCode;
    double dwID;
    String wcsName;
    byte byLayerClassCode;
    String wcsLayerSubClassName;
    byte byLayerSubClassCode;
    int byCityCode;
    int byTownCode;
    /**
     * FuncList stores a place's longitude in X and latitude in Y.
     */
    int pntPnt_X;
    int pntPnt_Y;

    int pntBndMin_X;
    int pntBndMin_Y;
    int pntBndMax_X;
    int pntBndMax_Y;
    byte byPntSaveMode;
    byte byDir;
    byte byRoutingClass;
    byte byRoadTypeCode;
    short wPntNum;
    long dwScreenObjIndex;
    int pntFix_X;
    int pntFix_Y;
    int nSLineSegIdx;
    int nDist;

    short nDpLF;
    short nDpLT;
    short nDpRF;
    short nDpRT;
    short nLane0;
    short nLane1;
    short nLane2;
    short nLane3;
}
