package com.igexin.push.protocol.message;

import com.igexin.push.message.BaseMessage;

/** The server's acknowledgement of a message the client sent (type 2); it has no body. */
public class AckMessage extends BaseMessage {

    public AckMessage() {
        this.type = 2;
    }

    @Override
    public void decode(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
