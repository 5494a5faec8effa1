package com.igexin.push.socket;

/**
 * Codes of the socket link's events; the {@link ConnectHandler} gets each as message.what = code - 1.
 * WAKEUP and RESET are also what the link asks of the connection control (connect / disconnected).
 */
public final class MessageCode {
    /** Start a connect unless connected or connecting. */
    public static final int STATE_CHECK = 1;
    public static final int RESET = 2;
    public static final int SOCKET_CONNECTED = 3;
    /** A task of the link ended: once all are closed the link is reset. */
    public static final int DONE = 4;
    public static final int CONNECT_FAILED = DONE;
    /** An error: all the link's tasks are closed. */
    public static final int WAKEUP = 5;
    public static final int RECONNECT_DONE = 6;

    private MessageCode() {
    }
}
