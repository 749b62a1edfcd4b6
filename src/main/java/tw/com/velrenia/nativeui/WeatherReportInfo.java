/*
 * Carries six text fields of one report between the code that fills them and the code that shows
 * them, with no behaviour of its own.
 */
package tw.com.velrenia.nativeui;

/**
 * A holder of the text fields of one weather report; all start null.
 */
class WeatherReportInfo {
    String name;
    String address;
    String phone;
    String category;
    String note;
    String extra;
}
