package tw.com.velrenia.nativeui;

/**
 * gisObj is created with each result, and all strings start empty rather than null.
 */
public class javaSNaviStickyResult {
	JavaSGisObjects gisObj = new JavaSGisObjects();		// Object near by

	int	nRouteLeftDist = 0;					// total left distance of route
	int	nPathID = 0;									// path ID
	int  	nNodeAhead = 0;		// next node ID
	int	nPntfixGis_X = 0;						// Gis_X of fix GPS
	int	nPntfixGis_Y = 0;						// Gis_Y of fix GPS
	
	int  nFixID = 0;		// Fixed ID number
	int  nOutNorthAngle = 0;	// car's running direction, clockwise angle from north
 
	int nRouteRstFound = 0;
	
	boolean bStickyToMap = false;

	String strRoadinfo = "";
	String strAreaInfo = "";
	String strCity =  "";
	String strTown =  "";
	String strRoadMaxSpeed =  "";
}
