/*
 * Keeps one SessionTracker per record type in a single shared instance, creating each tracker on
 * its first request.
 */
package com.huawei.hms.scankit.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * One {@link SessionTracker} per record type, moved on by each record's time.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final Map<String, SessionTracker> trackers = new HashMap<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the trackers map is a plain HashMap shared by all callers; every call
     * also touches the tracker with the given time.
     */
    public synchronized SessionTracker getSession(String type, long time) {
        SessionTracker tracker = trackers.get(type);
        if (tracker == null) {
            tracker = new SessionTracker();
            trackers.put(type, tracker);
        }
        tracker.touch(time);
        return tracker;
    }
}
