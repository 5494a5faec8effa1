package com.igexin.push.protocol.message;

import com.igexin.push.message.BaseMessage;

/** The client's ping (type 0): no body; the server answers with a heartbeat. */
public class PingMessage extends BaseMessage {

    public PingMessage() {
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
