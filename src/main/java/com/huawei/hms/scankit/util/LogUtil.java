package com.huawei.hms.scankit.util;

/** Log of the encoder and bundle reporting; lines go to the scan kit's log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
