/*
 * Locates an existing data directory, searching the same three sources as the free-space search
 * and stopping at the first hit. findStoragePath tries the app's external files dirs (API 19 and
 * up), then vfat mounts parsed from the mount command, then PathConstants.STORAGE_ROOTS, and moves
 * on only while the result is null. The candidate under each root is root/dataPath, or
 * root/dataPath/fileItem when fileItem is given, and in that case the directory holding the file
 * is returned rather than the file. Only existence is tested here, though listing the vfat mounts
 * still runs FileUtils.isWritableDir, which creates and writes to directories.
 */
package tw.com.velrenia.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class StoragePathFinder{

	public static String findStoragePath(final String dataPath, final String fileItem, Context ctx)
	{
		String path = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)					// it is safe to call API 19 methods in this context
		{
			path = StoragePathFinder.findExternalFilesDirPath(dataPath, fileItem, ctx);
		}
		
		if (path == null) {
			path = StoragePathFinder.findInVfatMounts(dataPath, fileItem, ctx.getPackageName());
		}
		
		if (path == null) {
			path = StoragePathFinder.findInKnownMounts(dataPath, fileItem, ctx.getPackageName());
		}

		// Null means no source held the data.
		return path;
	}
	
	@TargetApi(19)		// called only when the API level is checked
	private static String findExternalFilesDirPath(final String dataPath, final String fileItem, Context ctx)
	{
		String path = null;
		
		File[] paths = ctx.getExternalFilesDirs(null);
		// Walks from the last entry back, so secondary volumes win over the primary one; null
		// entries are volumes that are not available now.
		for (int i = paths.length - 1; i >= 0; i--)
		{
			File suspectedDataPath = null;
			if (paths[i] == null)
				continue;
			
			// Example: with dataPath "maps" and fileItem "a.dat" under root /x, the code tests
			// /x/maps/a.dat and returns /x/maps; with fileItem null it tests and returns /x/maps.
			if (fileItem == null)
				suspectedDataPath = new File(paths[i].getAbsolutePath() + PathConstants.SEPARATOR + dataPath);
			else
				suspectedDataPath = new File(paths[i].getAbsolutePath() + PathConstants.SEPARATOR + dataPath, fileItem);
			if (suspectedDataPath.exists())
			{
				if (fileItem == null)
					path = suspectedDataPath.getAbsolutePath();
				else
					path = suspectedDataPath.getParent();
				break;
			}
		}
		
		return path;
	}
	
	private static String findInVfatMounts(final String dataPath, final String fileItem, final String packageName)
	{
		String path = null;
		
		ArrayList list = FileUtils.getVfatDataDirs(FileUtils.getMountPoints(), packageName);  
		for (int i = 0; i < list.size(); i++)
		{
			File suspectedDataPath = null;
			if (fileItem == null)
				suspectedDataPath = new File((String)list.get(i) + PathConstants.SEPARATOR + dataPath);
			else
				suspectedDataPath = new File((String)list.get(i) + PathConstants.SEPARATOR + dataPath, fileItem);
			if (suspectedDataPath.exists())
			{
				if (fileItem == null)
					path = suspectedDataPath.getAbsolutePath();
				else
					path = suspectedDataPath.getParent();
				break;
			}
			else							// also try the package's "files" folder below the mount
			{
				// The fallback candidate is the mount joined with DATA_DIR_PREFIX, the package
				// name, "files" and then dataPath, tried only when the direct path under that
				// mount is missing.
				if (fileItem == null)
					suspectedDataPath = new File((String)list.get(i) + PathConstants.SEPARATOR + PathConstants.DATA_DIR_PREFIX + packageName + PathConstants.SEPARATOR + "files" + PathConstants.SEPARATOR + dataPath);
				else
					suspectedDataPath = new File((String)list.get(i) + PathConstants.SEPARATOR + PathConstants.DATA_DIR_PREFIX + packageName + PathConstants.SEPARATOR + "files" + PathConstants.SEPARATOR + dataPath, fileItem);
				if (suspectedDataPath.exists())
				{
					if (fileItem == null)
						path = suspectedDataPath.getAbsolutePath();
					else
						path = suspectedDataPath.getParent();
					break;
				}
			}
		}
		
		return path;
	}
	
	private static String findInKnownMounts(final String dataPath, final String fileItem, final String packageName)
	{
		String path = null;
		
		// Roots are tried in array order, so the first root holding the data wins even when a
		// later one also has it.
		for (int i = 0; i < PathConstants.STORAGE_ROOTS.length; i++)
		{
			File suspectedDataPath = null;
			if (fileItem == null)
				suspectedDataPath = new File(PathConstants.STORAGE_ROOTS[i] + PathConstants.SEPARATOR + dataPath);
			else
				suspectedDataPath = new File(PathConstants.STORAGE_ROOTS[i] + PathConstants.SEPARATOR + dataPath, fileItem);
			if (suspectedDataPath.exists())
			{
				if (fileItem == null)
					path = suspectedDataPath.getAbsolutePath();
				else
					path = suspectedDataPath.getParent();
				break;
			}
			else							// also try the package's "files" folder below the storage root
			{
				if (fileItem == null)
					suspectedDataPath = new File(PathConstants.STORAGE_ROOTS[i] + PathConstants.SEPARATOR + PathConstants.DATA_DIR_PREFIX + packageName + PathConstants.SEPARATOR + "files" + PathConstants.SEPARATOR + dataPath);
				else
					suspectedDataPath = new File(PathConstants.STORAGE_ROOTS[i] + PathConstants.SEPARATOR + PathConstants.DATA_DIR_PREFIX + packageName + PathConstants.SEPARATOR + "files" + PathConstants.SEPARATOR + dataPath, fileItem);
				if (suspectedDataPath.exists())
				{
					if (fileItem == null)
						path = suspectedDataPath.getAbsolutePath();
					else
						path = suspectedDataPath.getParent();
					break;
				}
			}
		}
		
		return path;
	}
	
}
