/*
 * Wraps a path string so it can be checked for a directory. Both create and exists assert a static
 * flag that enableAssertions sets and nothing clears.
 */
package tw.com.velrenia.imap;

import tw.com.velrenia.util.DebugLog;

/**
 * Wraps a logical path; instances may only be created once assertions have
 * been enabled.
 */
public class VersionedDirFile {
	
	private static boolean assertionsEnabled = false;
	
	public static void enableAssertions(String cause) {
		assertionsEnabled = true;
	}

	private final String path;
	
	private VersionedDirFile(String path) {
		this.path = path;
	}
	
	public static VersionedDirFile create(String path) {
		// With Java assertions on, calling create before enableAssertions throws AssertionError;
		// with them off, the check is skipped.
		assert assertionsEnabled;
		return new VersionedDirFile(path);
	}
	
	public boolean exists() {
		DebugLog.debug("IMapVersionedDirReaderFile::exists", "exists() - logical = " + getPath());
		assert assertionsEnabled;
		// Returns true only if the path names an existing directory.
		return new java.io.File(path).isDirectory();
	}
	
	public String getPath() {
		return path;
	}
	
	public String toString() {
		return getPath();
	}
	
}
