package com.igexin.base.core.log;

import com.igexin.push.log.Log2;

/** The client's debug log under the name the socket classes use; it writes through {@link Log2}. */
public final class Log {

    private Log() {
    }

    public static void debug(String msg) {
        Log2.log(msg);
    }

    public static void log(String msg, Object[] args) {
        Log2.log(msg, args);
    }
}
