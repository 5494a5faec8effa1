package com.igexin.push.control;

import com.igexin.push.message.BaseMessage;

/** Takes what the connection brings: the server's commands, the link's events, start and stop. */
public interface PushListener {
    boolean onCommand(BaseMessage message);

    boolean onEvent(Object event);

    void onStart();

    void onStop();
}
