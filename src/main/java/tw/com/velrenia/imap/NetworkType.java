/*
 * Lists network types, including none and Wi-Fi plus mobile together.
 */
package tw.com.velrenia.imap;

public enum NetworkType {
	NULL,
	WIFI,
	MOBILE,
	WIFI_AND_MOBILE;
}
