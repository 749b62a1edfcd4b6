/*
 * Holds a warning flag and an integer speed, both initially false or zero.
 */
package tw.com.velrenia.nativeui;

public class javaSSpeedCamera {
	boolean  bSpeedCameraWarning = false;
	int  nCameraSpeed = 0;

}
