package com.igexin.push.core;

import com.igexin.push.config.ServerConfig;

/** The push link's status (network, offline, stopped) and the session state the heartbeat keeps. */
public final class PushState {

    public enum Status { NETWORK_CHANGED, OFFLINE, STOPPED }

    public enum State { ACTIVE }

    private static final PushState INSTANCE = new PushState();

    private volatile Status status;
    private volatile State state;

    public static PushState getInstance() {
        return INSTANCE;
    }

    public final void setStatus(Status status) {
        this.status = status;
    }

    public final void setState(State state) {
        this.state = state;
    }

    public final State getState() {
        return state;
    }

    /** The heartbeat interval in milliseconds, as the server set it. */
    public final long getKeepAliveInterval() {
        return ServerConfig.heartbeatInterval;
    }
}
