package com.igexin.push.task;

import com.igexin.push.core.PushConfig;

/**
 * The client's reconnect pacing: the interval provider gives the wait between attempts, {@link #stop()} ends
 * the back-off once the server answers; {@link #needsSync} says whether polling keeps the settings in sync.
 */
public final class ReconnectPacing {

    private static final ReconnectPacing INSTANCE = new ReconnectPacing();
    public static final ReconnectPacing manager = INSTANCE;

    public boolean enabled = true;
    public IntervalProvider intervalProvider = new AdaptiveIntervalProvider();
    public volatile boolean needsSync;

    public static ReconnectPacing getInstance() {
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
        public static ReconnectPacing getInstance() {
            return INSTANCE;
        }
    }

    public static final class Holder {
        public static ReconnectPacing getInstance() {
            return INSTANCE;
        }
    }
}
