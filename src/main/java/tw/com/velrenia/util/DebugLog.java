/*
 * Static wrappers over android.util.Log that write only while the public enabled flag is true, and
 * it starts false.
 */
package tw.com.velrenia.util;

import android.util.Log;

public class DebugLog
{
    /// class variables
    public static boolean enabled = false;

    /// class methods
    private DebugLog() {};

    public static final void error(String tag, String msg)
    {
        if (enabled) Log.e(tag, msg);
    }

    public static final void warn(String tag, String msg)
    {
        if (enabled) Log.w(tag, msg);
    }

    public static final void debug(String tag, String msg)
    {
        if (enabled) Log.d(tag, msg);
    }

    public static final void info(String tag, String msg)
    {
        if (enabled) Log.i(tag, msg);
    }

    public static final void verbose(String tag, String msg)
    {
        if (enabled) Log.v(tag, msg);
    }
}
