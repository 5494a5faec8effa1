/*
 * Singleton entry point for the link. start marks the client running and then restarts the
 * connection with false; restart only makes the same call with true.
 */
package com.igexin.push.task;

import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.PushConfig;

/** Starts and restarts the client's link to its server. */
public final class PushService {

    private static final PushService INSTANCE = new PushService();

    public static final class Holder {
        public static PushService getInstance() {
            return INSTANCE;
        }
    }

    public final void start() {
        PushConfig.running = true;
        ConnectionManager.restart(false);
    }

    public final void restart() {
        ConnectionManager.restart(true);
    }
}
