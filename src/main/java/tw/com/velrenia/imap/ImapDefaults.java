/*
 * Declares a public class with no members.
 */
package tw.com.velrenia.imap;

public class ImapDefaults {
	
}
