package com.igexin.base.core.task.net.socket;

/** Remembers the last message the link received (its class name and when). */
public final class MessageTracker {
    private static final MessageTracker INSTANCE = new MessageTracker();

    private volatile String lastMessage;
    private volatile long lastTime;

    private MessageTracker() {
    }

    public static MessageTracker getInstance() {
        return INSTANCE;
    }

    public void record(String className) {
        lastMessage = className;
        lastTime = System.currentTimeMillis();
    }
}
