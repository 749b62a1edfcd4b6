/*
 * Plain holder for one camera record, filled from CCTV element attributes as strings.
 */
package tw.com.velrenia.nativeui;

class CctvInfo {
    String cctvId;
    String format;
    String freewayNodeId;
    String latitude;
    String longitude;
    String roadSection;
    String status;
    String statusNote;
    String url;
}
