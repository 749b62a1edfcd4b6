/*
 * Static helpers for debug logging, lenient parsing of decimals, a process-wide server address and
 * directory replacement. The use...Server methods set the shared server address and getServerUrl
 * reads it. replaceDirectory puts one directory in the place of another and uses deleteRecursively
 * to clear the old one. Failures in the parse and file helpers are printed and swallowed rather
 * than thrown.
 */
package com.norvedex.util;

import android.util.Log;

import tw.com.velrenia.util.DebugLog;

import java.io.File;

/**
 * The Utility class to gather static utility method
 */
public final class MapUtils {

    /**
     * Holds the production address until a use...Server method changes it; it is static, so one
     * value is shared by every caller in the process.
     */
    private static String serverUrl = "https://check.example";
    /**************************************************
     * Print Debug message
     */
    public static final void debugLog(Object log)
    {
        if (log != null){
            try {
                Log.d("DEVLOG", "========"+log.toString());
                if(log.toString().indexOf(",") > -1 ) log.toString().replace(",",".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts a comma as the decimal separator, so "3,5" becomes "3.5" and parses to 3.5; a null
     * or unparsable value returns 0 instead of throwing, so a real 0 and a failure give the same
     * result.
     */
    public static double parseDouble(String value) throws NumberFormatException {
        if (value != null) {
            try {
                Log.d("DEVLOG", "========" + value.toString());
                if (value.toString().indexOf(",") > -1)
                    value = value.toString().replace(",", ".");
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0d;
    }

    /**************************************************
     * dev Mode
     */
    public static void useDevServer(){
        DebugLog.debug ("IAccountContract", "devMode()");
        serverUrl = "https://wsfmssandbox.example:44380/index.php";
    }

    /**************************************************
     * dev Mode
     *
     * @param server is the server url
     */
    public static void useCustomServer( String server ){
        // A null server switches to the sandbox address rather than keeping the current one.
        if( server == null ){
            DebugLog.warn ("IAccountContract", "devMode(null)");
            useDevServer ();
        }
        else {
            DebugLog.debug ("IAccountContract", "devMode() - " + server);
            serverUrl = server;
        }
    }

    /**************************************************
     * Production Mode
     */
    public static void useProductionServer() {
        DebugLog.debug ("IAccountContract", "productionMode()");
        serverUrl = "https://check.example";
    }

    /**************************************************
     * Get current server url
     */
    public static final String getServerUrl() {
        DebugLog.debug ("IAccountContract", "getWebServiceForMobileServerUrl() = " + serverUrl);
        return serverUrl;
    }

    /**
     * Deletes files and subdirectories depth first, because delete only removes a directory once
     * it is empty; delete results are not checked, and a dir that does not exist still gets a
     * single delete call.
     */
    public static final void deleteRecursively(File dir){
        try
		{
			if(dir.exists()){
				File[] javaFiles = dir.listFiles();
				if(javaFiles != null){
					for(int x=0;x < javaFiles.length;x++)
					{
						if(javaFiles[x].isDirectory())
						{
	                        deleteRecursively(javaFiles[x]);
						}
						else
						{
							javaFiles[x].delete();
						}
					}
				}
			}
			dir.delete();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Puts dir in the place of dirToDel: dirToDel is deleted and dir is renamed to its path, and
	 * what is carried over from dirToDel first depends on the text in dir's path.
	 */
	public static final void replaceDirectory(File dir, File dirToDel)
	{
        try
		{
			if(dir.listFiles()!=null)
			{
				// When the path contains Maps, only files whose names contain androidsa.tta are
				// moved from dirToDel into dir, so they outlive the delete below.
				if (dir.getAbsolutePath().indexOf("Maps") > -1 ){
					File[] javaFiles = dirToDel.listFiles();
					if(javaFiles != null){
						for(int x=0;x < javaFiles.length;x++)
						{
							if (javaFiles[x].getName().indexOf("androidsa.tta") > -1 ) {
								// The target swaps the dirToDel prefix for dir's path: with
								// dirToDel /x/old and dir /x/new, the file /x/old/a.tta becomes
								// /x/new/a.tta.
								File to = new File(javaFiles[x].getAbsolutePath().replace(dirToDel.getAbsolutePath(), dir.getAbsolutePath()));
								javaFiles[x].renameTo(to);
							}
						}
					}
					deleteRecursively(dirToDel);
					dir.renameTo(dirToDel);
				} else {
					if (dir.getAbsolutePath().indexOf("Photo") > -1 || dir.getAbsolutePath().indexOf("Save") > -1 ){
						// Files already in dirToDel are carried into dir, so they survive the delete.
						if(dirToDel.exists()){
							File[] javaFiles = dirToDel.listFiles();
							if(javaFiles != null){
								for(int x=0;x < javaFiles.length;x++){
									File to = new File(javaFiles[x].getAbsolutePath().replace(dirToDel.getAbsolutePath(), dir.getAbsolutePath()));
									javaFiles[x].renameTo(to);
								}
							}
						}
						deleteRecursively(dirToDel);
						dir.renameTo(dirToDel);
					} else {
						// Any other path keeps nothing from dirToDel.
						deleteRecursively(dirToDel);
                        dir.renameTo(dirToDel);
					}
				}
			}else{
				// When dir cannot be listed, dirToDel gets a single delete, which only succeeds on
				// a file or an empty directory, and then comes the rename.
				dirToDel.delete();
                dir.renameTo(dirToDel);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
