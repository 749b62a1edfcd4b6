/*
 * Record holding a road name, distance text and icon index.
 */
package tw.com.velrenia.nativeui;

public class javaSNaviNextRouteInfo {

	String strNextRoadName = "";
	String strNextDistance = "";
	int nNextIcon = 0;
}
