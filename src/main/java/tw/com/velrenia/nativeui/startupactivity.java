/*
 * Entry activity that starts Papago with its own intent's action and data only when this app's
 * task holds just this activity, then always finishes itself. When the task already holds more,
 * nothing new is started, so the running screens stay as they are.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixretix.M11VietMap.Papago;

import java.util.List;

public class startupactivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFirstLaunch()) {
            Intent i = new Intent(this, Papago.class);
            Intent in = getIntent();
            i.setAction(in.getAction());
            i.setData(in.getData());
            startActivity(i);
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
      super.onConfigurationChanged(null);
    }

    private boolean isFirstLaunch() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Up to 1024 running tasks are listed; the first whose base activity belongs to this
        // package decides the result.
        List<ActivityManager.RunningTaskInfo> recentTaskInfos = manager.getRunningTasks(1024);
        if (!recentTaskInfos.isEmpty()) {
            String packageName = getPackageName();
            int N = recentTaskInfos.size();
            for (int i=0; i<N; ++i) {
                ActivityManager.RunningTaskInfo info = recentTaskInfos.get(i);
                if (packageName.equals(info.baseActivity.getPackageName())) {
                    // A count of 1 means this activity alone is in the task, so the app is not yet
                    // running.
                    return info.numActivities == 1;
                }
            }
        }
        // An empty list, or no task from this package, counts as a first launch.
        return true;
    }

}
