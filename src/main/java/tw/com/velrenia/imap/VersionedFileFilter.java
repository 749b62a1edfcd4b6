package tw.com.velrenia.imap;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names that end with the version separator followed by the
 * given version.
 */
class VersionedFileFilter implements FilenameFilter {
	
	final IMapHandler owner;
	
	private final long version;
	
	VersionedFileFilter(IMapHandler owner, long version) {
		this.owner = owner;
		this.version = version;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// The suffix is rebuilt on every call from the current separator. For example, version 7
		// accepts "x.....7". The dir argument plays no part.
		final String indicatedVersionStr = ImapConstants.versionSeparator + version;
		return filename.endsWith(indicatedVersionStr);
	}
	
}
