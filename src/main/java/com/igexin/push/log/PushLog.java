/*
 * Writes timestamped lines to a file logger when logging is on or a debug window is still open,
 * and offers Logcat helpers filtered by tag. The file logger is built on the first log call that
 * finds an app context; until then each call tries again and drops its line.
 */
package com.igexin.push.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.FileStore;
import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushLog {
    public static final String EMPTY = "";
    public static boolean enabled;
    /**
     * Tags whose Logcat debug and info output is suppressed.
     */
    private static final List<String> ignoredTags = new ArrayList();
    private static boolean initialized;
    /**
     * SimpleDateFormat cannot be shared between threads, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> dateFormat;
    private static Logger logger;

    static {
        ignoredTags.add(StringDecoder.decode("").intern());
        ignoredTags.add(StringDecoder.decode("").intern());
        ignoredTags.add(StringDecoder.decode("").intern());
        dateFormat = new ThreadLocal<DateFormat>() {
            private DateFormat createFormat() {
                return new SimpleDateFormat(StringDecoder.decode("").intern());
            }

            @Override
            protected final DateFormat initialValue() {
                return new SimpleDateFormat(StringDecoder.decode("").intern());
            }
        };
    }

    /**
     * Only silences a logger that is already built, and leaves the enabled flag as it is.
     */
    public static void disableLog() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static void debug(String tag, String msg) {
        // Debug and info skip a null tag and the ignored tags; warn and error check only the
        // enabled flag.
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.d(tag, msg);
        }
    }

    public static void log(String msg, Object... param) {
        // Logs when enabled, or when debugging is allowed and DEBUG_UNTIL, in epoch milliseconds,
        // has not yet passed.
        if (enabled || (PushConfig.DEBUG_ENABLED && PushConfig.DEBUG_UNTIL >= System.currentTimeMillis())) {
            // The check outside the lock spares a lock on each call; the one inside stops two
            // threads from building two loggers. initialized stays false when no context was
            // found.
            if (!initialized) {
                synchronized (PushLog.class) {
                    if (!initialized) {
                        initialized = initLogger();
                    }
                }
            }

            if (logger != null) {
                // Formatting happens only when arguments are given, so a message holding a literal
                // % and no arguments is logged as it is.
                if (param.length > 0) {
                    msg = String.format(msg, param);
                }
                String logMsg = dateFormat.get().format(new Date()) + StringDecoder.decode("").intern() + msg;
                logger.log(logMsg);
            }
        }
    }

    /** Other names the callers use for {@link #log}. */
    public static void debug(String msg) {
        log(msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void logLine(String msg) {
        log(msg);
    }

    public static void logFormatted(String msg, Object... param) {
        log(msg, param);
    }

    public static void logWithArgs(String msg, Object... param) {
        log(msg, param);
    }

    private static void noOp() {
    }

    private static void info(String tag, String msg) {
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.i(tag, msg);
        }
    }

    private static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    private static boolean initLogger() {
        Context appContext;
        appContext = AppContextHolder.appContext;
        // Uses the stored app context first, else asks InvokeUtil for one; with neither, no logger
        // is built.
        if (appContext != null || (appContext = InvokeUtil.findAppContext()) != null) {
            // The file sits in the external path, named from the app's package name and a fixed
            // suffix.
            String LOCAL_LOG = FileStore.getExternalPath(appContext) + appContext.getPackageName() + StringDecoder.decode("").intern();
            logger = new Logger.Builder().setPath(LOCAL_LOG).enableLog(true).build();
            return true;
        }
        return false;
    }

    private static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    private static void logPlain(String line, String unused) {
        log(line);
    }
}
