/*
 * Plain record of options with no behaviour: twenty-one public int fields starting at zero and two
 * version strings starting empty.
 */
package tw.com.velrenia.nativeui;

public class JavaSOption
{
    public int nSwitchProfileStyleBySun = 0;
    public int nDisplayStraight = 0;
    public int nDisplay3DBuilding = 0;
    public int nDisplayMaterial = 0;
    public int nAutoScale = 0;
    public int nMap2North = 0;
    public int nVoiceSpeedAlarm = 0;
    public int nVoiceLimitedSpeed = 0;
    public int nVoiceLang = 0;
    public int nSystemLang = 0;
    public int nMapLang = 0;
    public int nShowForwardJunction = 0;
    public int nImeFKWMode = 0;
    public int nTMCAvoidEventType = 0;
    public int nCCTVRefreshType = 0;
    public int nScreenOrientationType = 0;
    public int nAvoidByTollway = 0;
    public int nRoutePrefer = 0;
    public int nPlaySound = 0;
    public int nMyPOISortType = 0;
    public int nEnableDEM = 0;
    /**
     * These start empty rather than null, so equals or length calls on them need no null check.
     */
    public String strAppVersion = "";
    public String strMapVersion = "";
}
