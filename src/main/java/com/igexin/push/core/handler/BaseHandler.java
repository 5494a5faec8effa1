package com.igexin.push.core.handler;

import com.igexin.push.message.BaseMessage;

/** Handles the messages of one command id (and the events handed to it). */
public abstract class BaseHandler {

    public abstract boolean onEvent(Object event);

    public boolean onCommand(BaseMessage message) {
        return onEvent(message);
    }

    public void onInit() {
    }

    public void onDestroy() {
    }

    public boolean isSticky() {
        return false;
    }
}
