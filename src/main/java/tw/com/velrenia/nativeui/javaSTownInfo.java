/*
 * Plain holder pairing an index with a town name, defaulting to 0 and empty.
 */
package tw.com.velrenia.nativeui;

public class javaSTownInfo {

	int nIdx = 0;

	String strTownName = "";
}
