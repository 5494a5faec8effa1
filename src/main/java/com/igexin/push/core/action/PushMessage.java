package com.igexin.push.core.action;

/** The stored push message under the name the store uses: {@link com.igexin.push.message.PushMessage}. */
public class PushMessage extends com.igexin.push.message.PushMessage {

    public PushMessage(long id, String content, byte type, long time) {
        super(id, content, type, time);
    }
}
