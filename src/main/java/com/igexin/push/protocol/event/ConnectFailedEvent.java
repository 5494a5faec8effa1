package com.igexin.push.protocol.event;

import com.igexin.base.core.scheduler.task.SchedulableTask;

/** The socket could not connect to the server. Handed to the command handler through the scheduler. */
public class ConnectFailedEvent implements SchedulableTask {

    @Override
    public int getType() {
        return 0x7fff0000 + 1;
    }

    @Override
    public long getCallbackId() {
        return 0L;
    }

    @Override
    public void setDispatched(boolean dispatched) {
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
