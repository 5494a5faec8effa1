package com.igexin.base.core.task.net.socket;

import com.igexin.push.socket.MessageCode;

/** What {@link com.igexin.push.control.ConnectionManager#scheduleTask(int)} is asked to do. */
public final class ConnectType {
    public static final int CONNECT = MessageCode.WAKEUP;
    public static final int DISCONNECT = MessageCode.RESET;

    private ConnectType() {
    }
}
