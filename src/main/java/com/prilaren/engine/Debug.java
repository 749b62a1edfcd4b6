package com.prilaren.engine;

import android.util.Log;

/**
 * Wrapper over android.util.Log where each level has its own static switch. A call at a disabled
 * level logs nothing and returns 0. isLoggable, println and getStackTraceString pass straight
 * through and ignore the switches.
 */
public class Debug {
	
	/**
	 * The switches have no setters, so they can only be changed here. All levels are currently on.
	 */
	private static boolean mbDebugDEBUG 	= true ;
	private static boolean mbDebugERROR 	= true  ;
	private static boolean mbDebugVERBOSE 	= true ;
	private static boolean mbDebugINFO 		= true ;
	private static boolean mbDebugWARN 		= true ;	

	/**
	 * Send a debug message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int d(String tag, String message, Throwable tr) {
		// Returns Log's result (bytes written), or 0 when this level is switched off.
		int iResult = 0 ;
		if(mbDebugDEBUG){
			iResult =  Log.d(tag, message, tr) ;
		}
		return iResult ; 
	}
	
	/**
	 * Send a debug message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int d(String tag, String message) {
		int iResult = 0 ;
		if(mbDebugDEBUG){
			iResult =  Log.d(tag, message) ;
		}
		return iResult ;
	}
	
	/**
	 * Send an error message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int e(String tag, String message) {
		int iResult = 0 ;
		if(mbDebugERROR){
			iResult =  Log.e(tag, message) ;
		}
		return iResult ;	
	}
	
	/**
	 * Send an error message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int e(String tag, String message, Throwable tr) {
		int iResult = 0 ;
		if(mbDebugERROR){
			iResult =  Log.e(tag, message, tr) ;
		}
		return iResult ;	
	}
	
	/**
	 * Utility method for a Throwable.
	 */
	public static String getStackTraceString(Throwable throwable) {
		return Log.getStackTraceString(throwable) ;
		
	}
	
	/**
	 * Send an informational message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int i(String tag, String message, Throwable tr) {
		int iResult = 0 ;
		if(mbDebugINFO){
			iResult =  Log.i(tag, message, tr) ;
		}
		return iResult ;
	}

	/**
	 * Send an informational message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int i(String tag, String message) {
		int iResult = 0 ;
		if(mbDebugINFO){
			iResult =  Log.i(tag, message) ;
		}
		return iResult ; 
	}
	
	/**
	 * Checks to see whether or not a log for the specified tag is loggable at the specified level.
	 * 
	 */
	public static boolean isLoggable(String tag, int level) {
		// Reports only the platform's per-tag setting. It can return true for a level this class
		// suppresses, or false for one it still logs.
		return Log.isLoggable(tag, level) ;
		
	}
	
	/**
	 * Send a message to the log at the given priority.
	 *
	 * @param priority The log priority
	 * @param tag The tag name to log
	 * @param message The message you would like logged.
	 */
	public static int println(int priority, String tag, String message) {
		// Always logs, whatever the mbDebug switches say.
		return Log.println(priority, tag, message) ;
		
	}
	
	/**
	 * Send a verbose message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int v(String tag, String message, Throwable tr) {
		int iResult = 0 ;
		if(mbDebugVERBOSE){
			iResult =  Log.v(tag, message, tr) ;
		}
		return iResult ;	
	}
	
	/**
	 * Send a verbose message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int v(String tag, String message) {
		int iResult = 0 ;
		if(mbDebugVERBOSE){
			iResult =  Log.v(tag, message) ;
		}
		return iResult ;	
	}

	/**
	 * Send a warning message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int w(String tag, String message) {
		int iResult = 0 ;
		if(mbDebugWARN){
			iResult =  Log.w(tag, message) ;
		}
		return iResult ;	
	}
	
	/**
	 * Send a warning message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param tr An exception to log
	 */
	public static int w(String tag, Throwable tr) {
		// Logs only the throwable's stack trace, with no message text.
		int iResult = 0 ;
		if(mbDebugWARN){
			iResult =  Log.w(tag, tr) ;
		}
		return iResult ;	
	}
	
	/**
	 * Send a warning message to the log.
	 *
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param message The message you would like logged.
	 */
	public static int w(String tag, String message, Throwable tr) {
		int iResult = 0 ;
		if(mbDebugWARN){
			iResult =  Log.w(tag, message, tr) ;
		}
		return iResult ;	
	}	
	
}
