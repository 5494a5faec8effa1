package com.igexin.push.task.message;

import com.igexin.push.message.BaseMessage;

/** The server's heartbeat answer (type 0); it has no body. */
public class HeartbeatMessage extends BaseMessage {

    public HeartbeatMessage() {
        this.type = 0;
    }

    @Override
    public void decode(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
