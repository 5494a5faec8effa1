/*
 * Each level method passes its Log priority to print, which joins the message and any extra values
 * with spaces and logs under the tag prefixed with "NetworkKit_".
 */
package com.huawei.hms.framework.common;

import android.util.Log;

/** Logger of the network framework: a message (or format head) plus any extra values, to logcat. */
public final class Logger {
    private static final String PREFIX = "NetworkKit_";

    private Logger() {
    }

    private static void print(int level, String tag, Object msg, Object... args) {
        // String.valueOf turns a null message into "null".
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        Throwable th = null;
        if (args != null) {
            for (Object arg : args) {
                // Only the first Throwable among the args becomes the stack trace added at the
                // end; any later throwable is appended as text like other values. Example:
                // e("Req", "fail", 3, ex) logs "fail 3", a newline, then ex's stack trace, under
                // NetworkKit_Req.
                if (arg instanceof Throwable && th == null) {
                    th = (Throwable) arg;
                } else {
                    sb.append(' ').append(arg);
                }
            }
        }
        if (th != null) {
            sb.append('\n').append(Log.getStackTraceString(th));
        }
        Log.println(level, PREFIX + tag, sb.toString());
    }

    public static void v(String tag, Object msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, Object msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, Object msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, Object msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, Object msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }
}
