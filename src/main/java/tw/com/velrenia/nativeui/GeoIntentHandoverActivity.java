/*
 * Forwards a VIEW intent's data URI to startupactivity and then finishes, logging each lifecycle
 * step through DebugLog. The work happens in onResume: only an ACTION_VIEW intent with non-null
 * data starts startupactivity, relaunched as a MAIN/LAUNCHER intent carrying the same URI, and the
 * activity finishes either way.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import tw.com.velrenia.util.DebugLog;

public class GeoIntentHandoverActivity extends Activity
{
    private static final String DEBUG_TAG = "GeoIntentHandoverActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onCreate");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onStart");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onResume");
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // compareTo == 0 is plain string equality here; a null action or missing data skips
            // the forward.
            if (action != null && action.compareTo(Intent.ACTION_VIEW) == 0 &&
                data != null) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setData(data);
                i.setClass(this, startupactivity.class);
                // setFlags replaces any earlier flags, so these three are the only ones set.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                GeoIntentHandoverActivity.this.startActivity(i);
            }
        }
        // Runs whether or not anything was forwarded, so this activity never stays open past
        // onResume.
        GeoIntentHandoverActivity.this.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onPause");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onStop");
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onRestart");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DebugLog.debug(DEBUG_TAG, "intent = " + getIntent());
        DebugLog.debug(DEBUG_TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // There is no setIntent call, so a new intent arriving here is only logged and getIntent
        // still returns the original one.
        DebugLog.debug(DEBUG_TAG, "onNewIntent(), intent = " + intent);
    }
}
