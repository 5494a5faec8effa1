/*
 * Every level method first builds its message with format and prefixes the tag with ScanKit_, then
 * passes both to android.util.Log at the matching level. log, logInfo, logFormat and logFormatted
 * send to info, logWarn and logWarning send to warn, and logError sends to error.
 */
package com.huawei.hms.scankit.util;

import android.util.Log;

/** The scan kit's log: a tag, a message and optional format arguments or a trailing Throwable, to android.util.Log. */
public final class Logger {
    private static final String PREFIX = "ScanKit_";

    private Logger() {
    }

    /**
     * With no arguments (null or empty), the message comes back as given, so a null msg becomes
     * "null".
     */
    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        int n = args.length;
        // A Throwable in the last argument is split off and not fed to String.format; it is
        // appended after a space through its toString. For example, format("n=%d", 3, ex) gives
        // "n=3 " followed by ex.
        Throwable t = args[n - 1] instanceof Throwable ? (Throwable) args[n - 1] : null;
        if (t != null) {
            n--;
        }
        String text = String.valueOf(msg);
        if (n > 0) {
            Object[] fa = new Object[n];
            System.arraycopy(args, 0, fa, 0, n);
            try {
                // String.format ignores extra arguments, so format("x", 1) gives just "x".
                text = String.format(text, fa);
            } catch (java.util.IllegalFormatException e) {
                StringBuilder sb = new StringBuilder(text);
                for (Object o : fa) {
                    sb.append(' ').append(o);
                }
                text = sb.toString();
            }
        }
        if (t != null) {
            text = text + ' ' + t;
        }
        return text;
    }

    /**
     * A null tag yields just "ScanKit_".
     */
    private static String tag(String tag) {
        return PREFIX + (tag == null ? "" : tag);
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag(tag), format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag(tag), format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag(tag), format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag(tag), format(msg, args));
    }

    /** Plain informational line. */
    public static void log(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void logInfo(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void logWarn(String tag, String msg, Object... args) {
        warn(tag, msg, args);
    }

    public static void logWarning(String tag, String msg, Object... args) {
        warn(tag, msg, args);
    }

    public static void logError(String tag, String msg, Object... args) {
        error(tag, msg, args);
    }

    public static void logFormat(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void logFormatted(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }
}
