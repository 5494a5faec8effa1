package com.igexin.push.message;

import com.igexin.base.core.scheduler.task.SchedulableTask;

/**
 * A message of the push protocol: its type (the command id), sequence and flags travel in the packet
 * header, {@link #encode()}/{@link #decode(byte[])} make the body. Decoded messages are handed to the
 * scheduler's callbacks.
 */
public abstract class BaseMessage implements SchedulableTask {

    public int type;
    public int sequence;
    public int flags;
    public int id;
    protected long callbackId;
    protected boolean dispatched;

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getCallbackId() {
        return callbackId;
    }

    @Override
    public void setDispatched(boolean dispatched) {
        this.dispatched = dispatched;
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
