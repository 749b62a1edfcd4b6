package tw.com.velrenia.nativeui;

/**
 * A holder of result text fields; all start null.
 */
class FindResultInfo {
    String name;
    String address;
    String phone;
    String category;
    String note;
    String extra;
}
