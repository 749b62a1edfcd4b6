/*
 * Picks a directory for the app on a file system with more than a requested number of free bytes.
 * findStorageWithSpace tries three sources in turn, each only when the earlier ones gave null: the
 * app's external files dirs (API 19 and up), the Android/data dirs on vfat mounts listed by the
 * mount command, and the fixed roots in PathConstants.STORAGE_ROOTS. Each candidate goes through
 * FileUtils.isWritableDir, which creates a missing directory and writes and deletes a test file,
 * so probing changes the disk even when the candidate is rejected.
 */
package tw.com.velrenia.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class FreeSpaceStorageFinder
{
	public static String findStorageWithSpace(final long minimumAmount, Context ctx)
	{
		String path = null;
				
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			path = FreeSpaceStorageFinder.findExternalWithSpace(minimumAmount, ctx);
		}
		
		if (path == null) 
			path = FreeSpaceStorageFinder.findVfatWithSpace(ctx.getPackageName(), minimumAmount);
		
		if (path == null) 
			path = FreeSpaceStorageFinder.findKnownPathWithSpace(ctx.getPackageName(), minimumAmount);
		
		return path;
	}
	
	@TargetApi(19)
	private static String findExternalWithSpace(final long minimumAmount, final Context ctx)
	{
		String path = null;

		File[] paths = ctx.getExternalFilesDirs(null);
		// Scans from the last entry back, so secondary volumes are tried before the primary one; a
		// null entry means that volume is not available now.
		for (int i = paths.length - 1; i >= 0; i--)
		{
			if (paths[i] == null)
				continue;
			String externalPath = paths[i].getAbsolutePath();
			// The check is strict, so a volume with exactly minimumAmount free bytes is rejected.
			if (FileUtils.isWritableDir(externalPath) && FileUtils.getAvailableBytes(externalPath) > minimumAmount)
			{
				path = externalPath;
				break;
			}
		}
		return path;
	}
	
	private static String findVfatWithSpace(final String packageName, final long minimumAmount)
	{
		String path = null;

		ArrayList list = FileUtils.getVfatDataDirs(FileUtils.getMountPoints(), packageName);
		
		for (int i = 0; i < list.size(); i++)
		{
			// getVfatDataDirs builds each entry as mount/Android/data/packageName/, so the first
			// branch is the one these entries take. Resetting path to null after a failed
			// candidate makes a loop with no match return null.
			if (((String)list.get(i)).contains(packageName))
				path = (String)list.get(i);
			else
				path = (String)list.get(i) + PathConstants.SEPARATOR + PathConstants.DATA_DIR_PREFIX + packageName + PathConstants.SEPARATOR + "files";
			if (FileUtils.isWritableDir(path) && FileUtils.getAvailableBytes(path) > minimumAmount)
				break;
			path = null;
		}
		
		return path;

	}
	
	private static String findKnownPathWithSpace(final String packageName, final long minimumAmount)
	{
		String path = null;
				
		for (int i = 0; i < PathConstants.STORAGE_ROOTS.length; i++)
		{
			File tPath = new File(PathConstants.STORAGE_ROOTS[i]);
			if (tPath.exists())
			{
				path = PathConstants.STORAGE_ROOTS[i] + PathConstants.SEPARATOR + PathConstants.DATA_DIR_PREFIX + packageName + PathConstants.SEPARATOR + "files";
				if (FileUtils.isWritableDir(path) && FileUtils.getAvailableBytes(path) > minimumAmount)
					break;
			}
			path = null;
		}
		
		return path;
	}
}
