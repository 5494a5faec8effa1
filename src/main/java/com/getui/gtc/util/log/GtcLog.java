/*
 * Routes gtc's log calls to logcat under the tag "gtc". Throwable errors go through the shared
 * instance's Sink at error level with an empty message. String messages and warning or debug
 * throwables call android.util.Log directly. The short names error, warn and debug only forward to
 * logError, logWarning, logWarn and logDebug, so changing one of those long forms changes its
 * short form too.
 */
package com.getui.gtc.util.log;

import android.util.Log;

/** gtc's log: one shared instance whose logger writes to logcat. */
public final class GtcLog {
    public final Sink logger = new Sink();

    public static final class Sink {
        public void e(String msg, Throwable t) {
            Log.e("gtc", msg, t);
        }
    }

    public static final class Instance {
        /**
         * Built when Instance is first used, so the single GtcLog exists before get returns.
         */
        private static final GtcLog INSTANCE = new GtcLog();

        public static GtcLog get() {
            return INSTANCE;
        }
    }

    /**
     * Same output as logError(Throwable): error level, empty message, through the shared Sink.
     */
    public static void logException(Throwable t) {
        Instance.get().logger.e("", t);
    }

    public static void logError(Throwable t) {
        Instance.get().logger.e("", t);
    }

    public static void logError(String msg) {
        Log.e("gtc", msg);
    }

    public static void logWarn(String msg) {
        Log.w("gtc", msg);
    }

    public static void logWarning(String msg) {
        Log.w("gtc", msg);
    }

    public static void logWarning(Throwable t) {
        Log.w("gtc", t);
    }

    public static void logDebug(String msg) {
        Log.d("gtc", msg);
    }

    public static void logDebug(Throwable t) {
        Log.d("gtc", "", t);
    }

    /**
     * Logs at warning level, like logWarning(Throwable).
     */
    public static void log(Throwable t) {
        Log.w("gtc", t);
    }

    public static void error(Throwable t) {
        logError(t);
    }

    public static void warn(Throwable t) {
        logWarning(t);
    }

    public static void warn(String msg) {
        logWarn(msg);
    }

    public static void debug(String msg) {
        logDebug(msg);
    }
}
