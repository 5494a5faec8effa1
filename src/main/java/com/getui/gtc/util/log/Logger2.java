package com.getui.gtc.util.log;

import android.util.Log;

/** gtc's log: one shared instance whose logger writes to logcat. */
public final class Logger2 {
    public final Sink logger = new Sink();

    public static final class Sink {
        public void e(String msg, Throwable t) {
            Log.e("gtc", msg, t);
        }
    }

    public static final class Instance {
        private static final Logger2 INSTANCE = new Logger2();

        public static Logger2 get() {
            return INSTANCE;
        }
    }

    public static void logException(Throwable t) {
        Instance.get().logger.e("", t);
    }
}
