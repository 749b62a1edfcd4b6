/*
 * Record of one parking entry with no behaviour; the constructor starts every string empty and
 * both counts at zero.
 */
package tw.com.velrenia.nativeui;

public class JavaSParkinginfo {
    String strParkId;// Server Code 停車場代碼
    String strParkName;// 停車場名稱
    String strParkAddr;// 停車場地址
    int nParkTotal;// 可停車位總數
    String strOpenhours;// 停車場開放時間
    String strCharge;// 停車場收費說明
    String strCity;// 城市名稱
    String strRegion;// 地方區域名稱
    /**
     * Coordinates are kept as strings, unlike the int counts, so callers must parse them before
     * any arithmetic.
     */
    String strPntX;// 座標X
    String strPntY;// 座標Y
    int nParkSpace;// 剩餘停車位
    String strKind;// 停車場類型
    String strUpdateTime;// 查詢數據更新時間
    String strDist;

    public JavaSParkinginfo() {
        strParkId = "";
        strParkName = "";
        strParkAddr = "";
        nParkTotal = 0;
        strOpenhours = "";
        strCharge = "";
        strCity = "";
        strRegion = "";
        strPntX = "";
        strPntY = "";
        nParkSpace = 0;
        strKind = "";
        strUpdateTime = "";
        strDist = "";
    }
};
