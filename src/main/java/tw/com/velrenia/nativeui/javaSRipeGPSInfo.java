package tw.com.velrenia.nativeui;

/**
 * Every field stays zero until filtered GPS values are set.
 */
public class javaSRipeGPSInfo {	 // info from GPSReader after RIPE filter

	int		nPntGis_X = 0;			// whole longitude
	int		nPntGis_Y = 0;			// whole latitude
	int  nSpeed = 0;
	int		nAngleToNorth = 0;
	int		nAccMeter = 0;
	byte 	byValidity = 0;
}
