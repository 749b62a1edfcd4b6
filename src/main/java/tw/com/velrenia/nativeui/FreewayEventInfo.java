/*
 * Mutable record of four location strings; each stays null until a caller assigns it.
 */
package tw.com.velrenia.nativeui;

/**
 * A plain holder for the four parts of one freeway event, with no checks.
 */
class FreewayEventInfo {
    String country;
    String city;
    String district;
    String street;
}
