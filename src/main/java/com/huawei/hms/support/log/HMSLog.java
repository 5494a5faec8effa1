/*
 * Every static call goes to one HMSLogger created when the class loads. init passes the context,
 * level and tag to it. The level methods pass the matching android.util.Log priority to it.
 * isErrorEnable asks it whether ERROR is loggable.
 */
package com.huawei.hms.support.log;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.base.log.HMSLogger;

/** Static facade over one shared {@link HMSLogger}. */
public class HMSLog {
    private static final HMSLogger LOGGER = new HMSLogger();

    public static void init(Context context, int level, String tag) {
        LOGGER.init(context, level, tag);
    }

    public static boolean isErrorEnable() {
        return LOGGER.isLoggable(Log.ERROR);
    }

    public static void d(String tag, String msg) {
        LOGGER.log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        LOGGER.log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LOGGER.log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LOGGER.log(Log.ERROR, tag, msg);
    }

    /**
     * Unlike the other level methods, the Throwable goes through logThrowable instead of log.
     */
    public static void e(String tag, String msg, Throwable th) {
        LOGGER.logThrowable(Log.ERROR, tag, msg, th);
    }
}
