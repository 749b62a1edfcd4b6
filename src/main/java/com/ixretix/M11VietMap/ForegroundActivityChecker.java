/*
 * Decides what Papago should show next, once the native side reports it is initialised. It scans
 * the running tasks for this package and sets the static dialogPending flag shared with Papago:
 * true when NaviScene is the top activity, false when Papago is, and unchanged when no task
 * matches. When the flag is false it runs the registration check. From the native register code
 * and trial date it then shows register dialog 28 or dialog 26, opens the about screen, or starts
 * navigation in NaviScene.
 */
package com.ixretix.M11VietMap;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelnevan.PapagoJNI;

import java.util.Iterator;
import java.util.List;

import tw.com.velrenia.imap.EngineeringModeDialog;
import tw.com.velrenia.nativeui.NaviScene;
import tw.com.velrenia.nativeui.PPGAbout;
import tw.com.velrenia.util.DebugLog;

class ForegroundActivityChecker implements Runnable {
    ForegroundActivityChecker(Papago p) {
    	papago = p;
    }
    
    final Papago papago;

    @Override
    public void run() {
        //To check whether Papago was finished initializing or not
        if (!PapagoJNI.init) {
            // Nothing is removed or rescheduled before init, so any run already queued on
            // resumeHandler stays in place.
            return;
        }
        // Drops any queued run of foregroundChecker before deciding again.
        papago.resumeHandler.removeCallbacks(papago.foregroundChecker);
        ActivityManager t_activityManager = (ActivityManager) papago.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = papago.getPackageName();
        // retrieve up to 30 running tasks
        List<ActivityManager.RunningTaskInfo> l_tasks = t_activityManager.getRunningTasks(30);
        // Tasks come most recent first, and the scan stops at the first task of this package whose
        // top activity is NaviScene or Papago.
        for (Iterator<ActivityManager.RunningTaskInfo> i = l_tasks.iterator(); i.hasNext(); ) {
            ActivityManager.RunningTaskInfo task = i.next();
            ComponentName c = task.baseActivity;
            //To filter out other apps
            if (!c.getPackageName().toString().equals(packageName)) {
                continue;
            }
            // The package is matched on the base activity but the class on the top activity, so a
            // task is judged by the screen it shows now.
            c = task.topActivity;
            String cn = c.getClassName();
            if (cn.equalsIgnoreCase(NaviScene.class.getName())) {
                Papago.dialogPending = true;
                break;
            } else if (cn.equalsIgnoreCase(Papago.class.getName())) {
                Papago.dialogPending = false;
                break;
            }
        }

        //To check register code and TDATE validity
        if (!Papago.dialogPending) {
            // Set before branching, so every path below leaves dialogPending true.
            Papago.dialogPending = true;
            if (!PapagoJNI.Jni_CheckRegisterCode()) {
                if (!EngineeringModeDialog.getSkipRegisterMode()) {
                    int tdate = PapagoJNI.Jni_GetRegTdate();
                    if (tdate > 0) {
                        // If dialog 28 is already shown, it is removed, dismissed and cleared
                        // first, so that showDialog builds a fresh instance instead of reusing the
                        // cached one.
                        if ((papago.registerDialog != null) && Papago.registerDialogShown) {
                            // recreate the register dialog
                            DebugLog.info("PAPAGO!Life", "DIALOG_REGISTER 1");
                            papago.removeDialog(28);
                            papago.registerDialog.dismiss();
                            papago.registerDialog = null;
                            Papago.registerDialogShown = false;
                            papago.showDialog(28);
                        } else {
                            DebugLog.info("PAPAGO!Life", "DIALOG_REGISTER 0");
                            papago.showDialog(28);
                        }
                    } else if (tdate == -99) {
                        papago.showDialog(26);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(papago, PPGAbout.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        papago.startActivity(intent);
                        Papago.checkRegisterStatus();
                    }
                } else {
                    // With the register check skipped, a launch intent that is not handled as a
                    // geo URI leads straight to native navigation and NaviScene.
                    if (!papago._handleGeoUriIntentAction(papago.getIntent())) {
                        PapagoJNI.Jni_StartNavigation();
                        Intent t_intent = new Intent();
                        t_intent.setClass(papago, NaviScene.class);
                        // CLEAR_TOP together with SINGLE_TOP brings an existing NaviScene forward
                        // and finishes the activities above it, rather than creating another
                        // instance.
                        t_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        t_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        papago.startActivity(t_intent);
                        Papago.checkRegisterStatus();
                    }
                }
            } else {
                // A valid register code takes the same path as skip mode.
                if (!papago._handleGeoUriIntentAction(papago.getIntent())) {
                    PapagoJNI.Jni_StartNavigation();
                    Intent t_intent = new Intent();
                    t_intent.setClass(papago, NaviScene.class);
                    t_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    t_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    papago.startActivity(t_intent);
                    Papago.checkRegisterStatus();
                }
            }
        }

        if (!Papago.dialogPending) {
            papago.resumeHandler.sendEmptyMessage(1);
        }
    }
}
