package tw.com.velrenia.storage;

import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tw.com.velrenia.util.DebugLog;

public class FileUtils {

	private static byte[] buffer = null;

	/**
	 * Helper function to recursively delete a file or directory.
	 */
	public static boolean deleteRecursively(File path)
	{
		if (path.isDirectory())
		{
			// Children are deleted first because File.delete fails on a non-empty directory. The
			// return value reflects only the top path's delete. A directory that cannot be listed
			// has no children to delete here.
			File[] children = path.listFiles();
			for (File child : children == null ? new File[0] : children)
			{
				deleteRecursively(child);
			}
		}
		return path.delete();
	}

	/**
	 * Return available size in bytes for the given file path
	 * 
	 * @param path
	 * @return amount of free space in the file system in bytes or 0 if the
	 *         directory doesn't exist
	 */
	public static long getAvailableBytes(File path)
	{
		long availSize = 0;
		if (path.exists())
		{
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long blocks = stat.getAvailableBlocks();
			// Both operands are long, so large cards do not overflow: 4096 × 1,000,000 =
			// 4,096,000,000.
			availSize = blocks * blockSize;
			DebugLog.debug("AnyFileUtils::getAvaiableSizeInBytes", path.getAbsolutePath() + " = " + availSize);
		}

		return availSize;
	}

	/**
	 * Return available size in bytes for the given file path
	 * 
	 * @param path
	 * @return amount of free space in the file system in bytes or 0 if the
	 *         directory doesn't exist
	 */
	public static long getAvailableBytes(String path)
	{
		File dir = new File(path);
		long availSize = 0;
		if (dir.exists())
		{
			availSize = getAvailableBytes(dir);
			DebugLog.debug("AnyFileUtils::getAvaiableSizeInBytes", dir.getAbsolutePath() + " = " + availSize);
		}

		return availSize;
	}

	/**
	 * Return mount points (output lines of the "mount" command)
	 * 
	 * @return lines of mount output, or null on failure
	 */
	public static String[] getMountPoints()
	{
		try
		{
			// Stderr is merged into stdout. Output is read before waiting for the process to exit,
			// so a long output cannot fill the pipe and block it. Any exception gives null.
			Process p = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
			InputStream is = p.getInputStream();
			byte[] buffer = new byte[1024];
			String result = "";
			int count;
			while ((count = is.read(buffer)) != -1)
			{
				result = result + new String(buffer, 0, count);
			}
			is.close();
			p.waitFor();
			
			return result.split("\n");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * For each line containing "vfat", the second whitespace-separated field is taken as the mount
	 * point. It becomes <mount>/Android/data/<packageName>/. Null or empty input yields an empty
	 * list.
	 */
	public static ArrayList getVfatDataDirs(String[] lines, String packageName){

		ArrayList ret = new ArrayList();
		if (lines == null || lines.length == 0){
			return ret;
		}
		for (int i = 0 ; i < lines.length ; i ++){
			if (-1!= lines[i].indexOf("vfat")){
				String[] blocks = lines[i].split("\\s");
				String target = blocks[1];
				String data = target + PathConstants.SEPARATOR + "Android" + PathConstants.SEPARATOR + "data" + PathConstants.SEPARATOR + packageName + PathConstants.SEPARATOR;
				// isWritableDir creates the directory if it is missing, so this call has side
				// effects on each vfat mount.
				if (isWritableDir(data)){
					ret.add(data);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Creates the directory if needed, then writes and deletes a "writetest" file. Returns true
	 * only if the write succeeded. The test file is removed in every case.
	 */
	public static Boolean isWritableDir(String paths){
		
		Boolean writable = false;
		File path = new File(paths);
		if (!path.exists()){
			path.mkdirs();
		}		
		try{
			path = new File(paths, "writetest");
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			bw.write("Yes, I can write");
			bw.close();
			writable = true;
		}catch(IOException ie){
			return writable;
		}finally{
			path = new File(paths, "writetest");
			if (path.exists()){
				path.delete();
			}
		}
		return writable;
	}
}
