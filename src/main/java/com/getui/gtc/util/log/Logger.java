/*
 * Static helpers that write gtc debug and error output to logcat with the tag "gtc"; calls given
 * only a throwable log an empty message.
 */
package com.getui.gtc.util.log;

import android.util.Log;

/** gtc's static log of exceptions to logcat. */
public final class Logger {
    private Logger() {
    }

    public static void debug(Throwable t) {
        Log.d("gtc", "", t);
    }

    public static void debug(String msg) {
        Log.d("gtc", msg);
    }

    public static void error(Throwable t) {
        Log.e("gtc", "", t);
    }
}
