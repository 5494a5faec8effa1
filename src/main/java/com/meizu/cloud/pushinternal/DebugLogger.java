package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.logging.LoggerFacade;

/** Static logging entry of the push SDK; every call goes to the area's LoggerFacade (buffered file log). */
public class DebugLogger {
    public static void i(String tag, String msg) {
        LoggerFacade.getInstance().logInfo(tag, msg);
    }

    public static void d(String tag, String msg) {
        LoggerFacade.getInstance().logDebug(tag, msg);
    }

    public static void w(String tag, String msg) {
        LoggerFacade.getInstance().logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerFacade.getInstance().logErrorMessage(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LoggerFacade.getInstance().logError(tag, msg, tr);
    }

    public static void flush() {
        LoggerFacade.getInstance().flush(false);
    }
}
