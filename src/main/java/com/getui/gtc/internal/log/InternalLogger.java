package com.getui.gtc.internal.log;

import android.util.Log;

/** Logs exceptions of the gtc internals. */
public final class InternalLogger {
    private InternalLogger() {
    }

    public static void logException(Throwable t) {
        Log.w("gtc", t);
    }
}
