package tw.com.velrenia.nativeui;

import java.io.Serializable;

/**
 * Fields start as 0, an empty string and false, never null.
 */
public class javaQPinFindCandidateData implements Serializable{

	int nId = 0;	// Id of the data
	String strKey = "";
	boolean bNotTail = false;
}
