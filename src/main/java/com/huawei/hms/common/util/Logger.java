/*
 * Static d, i, w and e helpers turn any message object into text with String.valueOf, so a null
 * message becomes "null", and pass the tag and text to the matching HMSLog level.
 */
package com.huawei.hms.common.util;

import com.huawei.hms.support.log.HMSLog;

/** Thin logger used by the common/feature packages; writes through {@link HMSLog}. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, Object msg) {
        HMSLog.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        HMSLog.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        HMSLog.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        HMSLog.e(tag, String.valueOf(msg));
    }
}
