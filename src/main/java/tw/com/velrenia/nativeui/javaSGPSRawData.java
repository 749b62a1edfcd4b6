/*
 * Plain mutable record of one raw GPS reading; every field starts at zero and is package-visible.
 */
package tw.com.velrenia.nativeui;

//-----+-----+-----+-----+-----+-----+-----+-----+
public class javaSGPSRawData {	// info after GPSReader
	double dLatitude = 0.0f;
	double dLongitude = 0.0f;
	double dAltitude = 0.0;
	
	double dHDOP = 0.0;
	double dPDOP = 0.0;
	 
	int nSpeedByKM = 0;
	int nAngleToNorth = 0;
	byte byDirectNS = 0;
	byte byDirectEW = 0;
	byte byTotalViewSV = 0;
	
	byte byValidity = 0;
}
