package com.igexin.push.task;

import com.igexin.push.core.PushConfig;

/**
 * The client's reconnect pacing: the interval provider gives the wait between attempts, {@link #stop()} ends
 * the back-off once the server answers; {@link #needsSync} says whether polling keeps the settings in sync.
 */
public final class PushService2 {

    private static final PushService2 INSTANCE = new PushService2();
    public static final PushService2 manager = INSTANCE;

    public boolean enabled = true;
    public IntervalProvider intervalProvider = new AdaptiveIntervalProvider();
    public volatile boolean needsSync;

    public static PushService2 getInstance() {
        return INSTANCE;
    }

    /** The server answered: the back-off starts over from the shortest wait. */
    public final void stop() {
        PushConfig.intervalMillis = 0L;
    }

    /** The back-off starts over (a new network or a restart). */
    public final void reset() {
        PushConfig.intervalMillis = 0L;
    }

    public static final class InstanceHolder {
        public static PushService2 getInstance() {
            return INSTANCE;
        }
    }

    public static final class Holder {
        public static PushService2 getInstance() {
            return INSTANCE;
        }
    }
}
