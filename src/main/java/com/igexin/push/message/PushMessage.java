package com.igexin.push.message;

/** A push message the client keeps until it is handled: id, JSON content, kind, time and retries. */
public class PushMessage {

    public long id;
    public String content;
    public byte type;
    public long time;
    public int retryCount;

    public PushMessage(long id, String content, byte type, long time) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.time = time;
    }

    public final long getId() {
        return id;
    }

    /** The message id as the task JSON gives it. */
    public final String getMessageId() {
        return String.valueOf(id);
    }
}
