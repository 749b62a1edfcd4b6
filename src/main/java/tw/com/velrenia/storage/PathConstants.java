/*
 * Holds the path separator, a relative application-data prefix and an ordered list of candidate
 * storage roots for storage searches to join into full paths. The roots built from
 * Environment.getExternalStorageDirectory() are computed once, when the class is initialised, so a
 * later change of that directory is not seen. The primary external directory itself is the last
 * candidate.
 */
package tw.com.velrenia.storage;

import android.os.Environment;

/**
 * Path pieces shared by the storage searches.
 */
public class PathConstants {

	public static final String SEPARATOR = "/";
	
	public static final String separator = SEPARATOR;
	
	/**
	 * Has no leading separator, so it is joined after a root with SEPARATOR between, as in
	 * "/sdcard" + "/" + this prefix.
	 */
	public static final String DATA_DIR_PREFIX = "Android" + SEPARATOR + "data" + SEPARATOR;
	
	/** Mount points where removable or internal storage is known to appear. */
	public static final String[] STORAGE_ROOTS = new String[] {
			SEPARATOR + "mnt" + SEPARATOR + "extSdCard",
			Environment.getExternalStorageDirectory().getAbsolutePath() + SEPARATOR + "sd",
			Environment.getExternalStorageDirectory().getAbsolutePath() + SEPARATOR + "external_sd",
			SEPARATOR + "sdcard2",
			SEPARATOR + "sdcard-ext",
			SEPARATOR + "extsd",
			SEPARATOR + "mnt" + SEPARATOR + "external_sd",
			Environment.getExternalStorageDirectory().getAbsolutePath() + SEPARATOR + "ext_sd",
			SEPARATOR + "Removable" + SEPARATOR + "MicroSD",
			SEPARATOR + "sdcard",
			Environment.getExternalStorageDirectory().getAbsolutePath() };

}
