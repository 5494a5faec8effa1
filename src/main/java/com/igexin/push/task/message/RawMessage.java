package com.igexin.push.task.message;

/**
 * A packet as it travels: header (type, flag, subtype, sequence, flags) and the body a message
 * encodes or decodes.
 */
public class RawMessage {

    public byte type;
    public byte flag = 1;
    public byte subtype;
    public int sequence;
    public int flags;
    public byte[] body = new byte[0];

    public final void setBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }
}
