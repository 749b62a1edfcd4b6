/*
 * Shared iMap string constants; VersionedFileFilter matches names ending in versionSeparator plus
 * a version.
 */
package tw.com.velrenia.imap;

public class ImapConstants {
	
	public static String prefix = "iMapUpdate";
	
	public static String versionSeparator = ".....";	

}
