/*
 * Route guidance record; the four NextTurnObj slots start null and must be filled before they are
 * read.
 */
package tw.com.velrenia.nativeui;

public class javaSNaviRouteInfo {

	javaSNaviNextRouteInfo [] NextTurnObj = new javaSNaviNextRouteInfo[4];
	String strTurnRoadName = "";
	String strTurnDist = "";
	String strTurnRoadType = "";
	
	String strTotalDist = "";
	String strTotalHM = "";

	int nIconIdx = 0;
	int nTurnDist = 0;	// Distance to next turn.
	int nReminderIdx = 0;
}
