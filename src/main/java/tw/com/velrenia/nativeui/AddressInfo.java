package tw.com.velrenia.nativeui;

/**
 * A plain holder for address parts, with no checks.
 */
class AddressInfo {
    String country;
    String city;
    String district;
    String street;
}
