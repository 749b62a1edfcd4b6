/*
 * Serializable holder for a single result string, empty by default.
 */
package tw.com.velrenia.nativeui;

import java.io.Serializable;

public class javaQPinResultData implements Serializable{

	String strResult = "";
}
