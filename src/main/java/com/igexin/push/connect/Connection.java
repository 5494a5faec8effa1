package com.igexin.push.connect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The routes of one route manager, fastest first, with the manager's upgrade state. */
public final class Connection {
    public static final String TAG = "";

    public enum State {
        INITIAL(0), UPGRADED(1);

        public final int code;

        State(int code) {
            this.code = code;
        }

        public static State fromCode(int code) {
            for (State s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return INITIAL;
        }
    }

    public int attemptCount;
    public long lastAttemptTime;
    public long firstAttemptTime;
    public State currentState = State.INITIAL;
    public final AtomicBoolean dirty = new AtomicBoolean(false);

    final Object routesLock = new Object();
    public int currentIndex;
    final List<CachedAddress> routes = new ArrayList<>();
    // probed routes first, the faster (smaller ttl) before the slower
    final Comparator<CachedAddress> routeComparator = new Comparator<CachedAddress>() {
        @Override
        public int compare(CachedAddress a, CachedAddress b) {
            return Long.compare(a.getTtl(), b.getTtl());
        }
    };

    public final void setRoutes(List<CachedAddress> list) {
        synchronized (routesLock) {
            routes.clear();
            if (list != null) {
                routes.addAll(list);
            }
            Collections.sort(routes, routeComparator);
            currentIndex = 0;
        }
    }

    @SuppressWarnings("unchecked")
    public final void setAddressList(List list) {
        setRoutes((List<CachedAddress>) list);
    }

    public final void setState(State newState) {
        currentState = newState;
        dirty.set(newState == State.INITIAL);
    }

    /** Starts the route choice again from the first (fastest) route. */
    public final void clear() {
        synchronized (routesLock) {
            currentIndex = 0;
        }
    }

    /** The link is down: the routes' counters start over. */
    public final void disconnect() {
        synchronized (routesLock) {
            for (CachedAddress route : routes) {
                route.resetCounters();
            }
            currentIndex = 0;
        }
    }

    /** The link came up on the current route: the attempts start over. */
    public final void markSuccess() {
        attemptCount = 0;
        firstAttemptTime = 0L;
    }

    /** The link failed on the current route. */
    public final void markFailure() {
        long now = System.currentTimeMillis();
        if (attemptCount == 0) {
            firstAttemptTime = now;
        }
        attemptCount++;
        lastAttemptTime = now;
    }

    /** Moves on to the next route (after the last, back to the first). */
    public final void switchToNext() {
        synchronized (routesLock) {
            currentIndex = routes.isEmpty() ? 0 : (currentIndex + 1) % routes.size();
        }
    }
}
