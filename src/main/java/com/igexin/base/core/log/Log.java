package com.igexin.base.core.log;

import com.igexin.push.log.PushLog;

/** The client's debug log under the name the socket classes use; it writes through {@link PushLog}. */
public final class Log {

    private Log() {
    }

    public static void debug(String msg) {
        PushLog.log(msg);
    }

    public static void log(String msg, Object[] args) {
        PushLog.log(msg, args);
    }
}
