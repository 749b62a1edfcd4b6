/*
 * Serializable record of strings, int coordinates and counters with no behaviour; every string
 * starts empty and every number at zero.
 */
package tw.com.velrenia.nativeui;

import java.io.Serializable;

public class JavaSMyPOIInfo implements Serializable
{
    String wszName;
    String wszTel;
    String wszAddr;
    String wszPhotoFileName;
    String wszNote;
    String wszDist;
    String wszTypeName;
    int nIconIndex;
    int pntGIS_X;  //座標X
    int pntGIS_Y;  //座標Y
    int nRecIndex;
    int nDist;
    int nIsHome;
    int nIsOffice;
    byte nLayerIndex;
    byte nLock;
    byte nUseCount;
    /**
     * Strings start as "" rather than null, so readers can call methods on them without a null
     * check.
     */
    public JavaSMyPOIInfo()
    {
        wszName = "";
        wszTel = "";
        wszAddr = "";
        wszPhotoFileName = "";
        wszNote = "";
        wszDist = "";
        wszTypeName = "";
        nIconIndex = 0;
        pntGIS_X = 0;
        pntGIS_Y = 0;
        nRecIndex = 0;
        nDist = 0;
        nIsHome = 0;
        nIsOffice = 0;
        nLayerIndex = 0;
        nLock = 0x00;
        nUseCount = 0x00;
    }
}
