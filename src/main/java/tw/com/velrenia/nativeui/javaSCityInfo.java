package tw.com.velrenia.nativeui;

/**
 * strCityName starts empty rather than null until it is assigned.
 */
public class javaSCityInfo {
	int index = 0;	// special index for city
	int ntownCnt = 0;	// how many region in this city
	String strCityName = "";
}
