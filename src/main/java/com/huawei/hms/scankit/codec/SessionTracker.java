/*
 * Keeps one analytics session id. The id is created on the first touch and replaced when a renewal
 * is forced, after sessionTimeout passes between touches, or when the calendar day changes. Every
 * touch that does not renew moves startTime forward, so the timeout measures idle time rather than
 * session length. isNewSession reports whether the latest touch created or renewed the session.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Calendar;
import java.util.UUID;

public class SessionTracker {
    public long sessionTimeout = 30 * 60 * 1000;
    public long reportInterval = 30 * 1000;

    /**
     * When set, the next touch renews the session regardless of its age; both update and the
     * Session constructor clear it.
     */
    public volatile boolean forceNewSession = false;
    public volatile long lastActiveTime = 0;
    public Session session = null;

    /**
     * Returns "" before the first touch.
     */
    public String getId() {
        if (session == null) {
            Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return "";
        }

        return session.sessionId;
    }

    public boolean isNewSession() {
        if (session == null) {
            Logger.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }

        return session.active;
    }

    /*
     * Extends the current session or creates a new session.
     * */
    public void touch(long now) {
        if (session == null) {
            Logger.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            session = new Session(now);
            return;
        }

        session.update(now);
    }

    private class Session {
        /**
         * A random UUID with a decoded substring removed; the constructor then appends a decoded
         * separator and the creation time, and renew builds the id the same way.
         */
        public String sessionId = UUID.randomUUID().toString().replace(StringDecoder.decode("").intern(), "");
        public long startTime;
        public boolean active;

        public Session(long now) {
            sessionId += StringDecoder.decode("").intern() + now;
            startTime = now;
            active = true;
            forceNewSession = false;
        }

        /**
         * Uses the default time zone. Year is compared as well as day of year, so the same date in
         * different years counts as a different day.
         */
        private boolean isDifferentDay(long startTime2, long now) {
            Calendar ct0 = Calendar.getInstance();
            ct0.setTimeInMillis(startTime2);

            Calendar ct1 = Calendar.getInstance();
            ct1.setTimeInMillis(now);
            return ct0.get(Calendar.YEAR) != ct1.get(Calendar.YEAR) || ct0.get(Calendar.DAY_OF_YEAR) != ct1.get(Calendar.DAY_OF_YEAR);
        }

        private void renew(long now) {
            Logger.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            sessionId = UUID.randomUUID().toString();
            sessionId = sessionId.replace(StringDecoder.decode("").intern(), "");
            sessionId += StringDecoder.decode("").intern() + now;
            startTime = now;
            active = true;
        }

        private boolean isExpired(long start, long current) {
            return current - start >= sessionTimeout; // 30 min
        }

        public void update(long now) {
            if (forceNewSession) {
                forceNewSession = false;
                renew(now);
                return;
            }

            // Example: touches at 0, 20 and 45 minutes never renew, since each gap is under 30
            // minutes. A touch at 80 minutes has a 35-minute gap and renews. A touch after
            // midnight renews even after a short gap.
            if (isExpired(startTime, now) || isDifferentDay(startTime, now)) {
                renew(now);
                return;
            }

            startTime = now;
            active = false;
        }
    }

}
