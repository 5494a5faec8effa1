package com.igexin.base.core.net.socket.tcp.callback;

/** Told how the socket reader ends. */
public interface SocketListener {
    void onError(Exception error);

    void onComplete();

    void onIdle();
}
