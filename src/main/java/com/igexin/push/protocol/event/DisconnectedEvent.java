package com.igexin.push.protocol.event;

import com.igexin.base.core.scheduler.task.SchedulableTask;

/** The socket to the server was closed. Handed to the command handler through the scheduler. */
public class DisconnectedEvent implements SchedulableTask {

    @Override
    public int getType() {
        return 0x7fff0000 + 2;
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
