/*
 * Every 100 ms on the shared handler, runs the native main procedure while the app is not
 * backgrounded. It also runs the native scene loop when this app's most recent task has one of two
 * scene activities on top.
 */
package com.pelnevan;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.ixretix.M11VietMap.Papago;

import java.util.Iterator;
import java.util.List;

class MainProcTask implements Runnable
{ 

	  @Override
	  public void run()
	  {
		  // Reschedules first, as GpsTimeoutChecker does, so the loop repeats until StopPAPAGOJNIProc.
		  PapagoJNI.handler.postDelayed(this, 100);
		  if(PapagoJNI.mActivity != null)
		  {
			  ActivityManager am = (ActivityManager)PapagoJNI. mActivity.getSystemService(Context.ACTIVITY_SERVICE);
			 
	       // TaskInfo 放於 Top-moset App 以前面的順序排序   
			  String packageName = PapagoJNI. mActivity.getPackageName();		
			  boolean isActivityFound = false;  
	        // get a list of currently running task  
			  List<RunningTaskInfo> taskList = am.getRunningTasks(30); 
			  Iterator<RunningTaskInfo> iter = taskList.iterator();
	        while(iter.hasNext())
		        {  
		        RunningTaskInfo task = iter.next();
		       // Only the first task whose base activity belongs to this package is checked. The
		       // loop breaks there, so older tasks of the same app do not change the result.
		       if (task.baseActivity.getPackageName().equals(packageName)) {
		        	// Class names are compared ignoring case against the lower-cased names, so any
		        	// casing of the two scene classes matches.
		        	if((task.topActivity.getClassName().equalsIgnoreCase(("tw.com.velrenia.nativeui.NaviScene").toLowerCase()))	
		           	     || (task.topActivity.getClassName().equalsIgnoreCase(("tw.com.velrenia.nativeui.MapView").toLowerCase())))		           		
		            {
		        		isActivityFound = true;    
		            } 
		        	else
		        		isActivityFound = false; 
		            break;  
	            } 
	        }
           // While backgrounded neither native call runs, but the task has already been
           // rescheduled above.
           if((!Papago.isBackgrounded))
           { 
        	   PapagoJNI.Jni_MainProc();
        	   if(isActivityFound)
        		   PapagoJNI.Jni_SceneLoop();
           }
		  }
		  
	  }
}
