/*
 * Plain holder for one road event, with coordinates kept as strings that are parsed as doubles
 * later.
 */
package tw.com.velrenia.nativeui;

class RoadConditionInfo {
    String id;
    String type;
    String area;
    String road;
    String description;
    String latitude;
    String longitude;
    String wcsName;
    String direction;
    String updateTime;
}
