/*
 * Holds whether navigation map data was found and its full destination path; toString prints both.
 */
package tw.com.velrenia.imap;

public class NaviMapResult extends ImapResult {
	
	public boolean isNaviMapDataFound;
	
	public String naviMapDestFullPath;
	
	public NaviMapResult(boolean isNaviMapDataFound, String naviMapDestFullPath) {
		this.isNaviMapDataFound = isNaviMapDataFound;
		this.naviMapDestFullPath = naviMapDestFullPath;
	}

	@Override
	public String toString() {
		return "isNaviMapDataFound = " + isNaviMapDataFound + ", naviMapDestFullPath = " + naviMapDestFullPath;
	}

}
