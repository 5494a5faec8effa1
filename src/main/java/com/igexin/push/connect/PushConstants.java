package com.igexin.push.connect;

/** Timings and kinds of the route (xfr) selection. */
public final class PushConstants {
    /** A probed address stays usable this long. */
    public static long cacheDurationMillis = 3600000L;
    /** Period of the {@link ReconnectTask}. */
    public static long reconnectIntervalMillis = 1800000L;
    /** Saved routes are used while younger than this. */
    public static final long XFR_CACHE_INTERVAL = 3600000L;

    private PushConstants() {
    }

    public static final class XfrType {
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;

        private XfrType() {
        }
    }

    /** The route managers' kinds: wifi takes the primary one. */
    public static final class connectionType {
        public static final int primary = XfrType.PRIMARY;
        public static final int secondary = XfrType.SECONDARY;

        private connectionType() {
        }
    }

    /** Outcome of a socket probe. */
    public enum ProbeStatus {
        success, failure
    }
}
