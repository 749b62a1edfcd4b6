/*
 * Mutable pair of integer coordinates, both zero by default.
 */
package tw.com.velrenia.nativeui;

public class javaSPoint {
	
	int Pntx = 0;
	int Pnty = 0;
	 
}
