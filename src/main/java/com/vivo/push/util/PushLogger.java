/*
 * Static logging front end over Android's Log. Its many methods are aliases that each pick a level
 * and a tag. A null or empty tag maps to a default, and a context maps to a tag that carries the
 * app's package name. The debug flag is stored and reported through isDebug.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The push area's one logger: Logcat, with a debug switch; the context forms log under the app's package. */
public final class PushLogger {
    /**
     * Volatile so a change made on one thread is seen by isDebug on another.
     */
    private static volatile boolean debug = false;

    private PushLogger() {
    }

    public static void setDebug(boolean enabled) { debug = enabled; }

    public static boolean isDebug() { return debug; }

    /**
     * Null or empty tags become "VivoPush", so Log never gets an empty tag.
     */
    private static String t(String tag) { return (tag == null || tag.isEmpty()) ? "VivoPush" : tag; }

    /**
     * String.valueOf makes a null message print as "null" instead of failing.
     */
    private static String m(Object msg) { return String.valueOf(msg); }

    /**
     * d and debug write at debug level; log, info and logMessage at info; verbose at verbose; w at
     * warn; and e, error, logError and logException at error.
     */
    public static void d(String tag, String msg) { Log.d(t(tag), m(msg)); }
    public static void debug(String tag, String msg) { Log.d(t(tag), m(msg)); }
    public static void log(String tag, String msg) { Log.i(t(tag), m(msg)); }
    public static void info(String tag, String msg) { Log.i(t(tag), m(msg)); }
    public static void logMessage(String tag, String msg) { Log.i(t(tag), m(msg)); }
    public static void verbose(String tag, String msg) { Log.v(t(tag), m(msg)); }
    public static void w(String tag, String msg) { Log.w(t(tag), m(msg)); }
    public static void e(String tag, String msg) { Log.e(t(tag), m(msg)); }
    public static void e(String tag, String msg, Throwable e) { Log.e(t(tag), m(msg), e); }
    public static void error(String tag, String msg) { Log.e(t(tag), m(msg)); }
    /**
     * Logs an empty message followed by the throwable's stack trace.
     */
    public static void error(String tag, Throwable e) { Log.e(t(tag), "", e); }
    public static void logError(String tag, String msg) { Log.e(t(tag), m(msg)); }
    public static void logException(String tag, String msg, Throwable e) { Log.e(t(tag), m(msg), e); }

    private static String ctxTag(Context context) {
        // For example, an app with package com.example.app logs under "VivoPush/com.example.app";
        // a null context uses the plain default tag.
        return context == null ? "VivoPush" : "VivoPush/" + context.getPackageName();
    }

    /**
     * logToContext, logInfo and printInfo log at info level, printVerbose at verbose, and
     * printError and the context form of logError at error.
     */
    public static void logToContext(Context context, String msg) { Log.i(ctxTag(context), m(msg)); }
    public static void logInfo(Context context, String msg) { Log.i(ctxTag(context), m(msg)); }
    public static void printInfo(Context context, String msg) { Log.i(ctxTag(context), m(msg)); }
    public static void printVerbose(Context context, String msg) { Log.v(ctxTag(context), m(msg)); }
    public static void printError(Context context, String msg) { Log.e(ctxTag(context), m(msg)); }
    public static void logError(Context context, String msg) { Log.e(ctxTag(context), m(msg)); }
}
