package com.igexin.base.core.net.socket.tcp.callback;

import java.net.Socket;

/** Told how a socket connect task ends. */
public interface ConnectListener {
    void onConnecting();

    void onSocketConnected(Socket socket);

    void onError(Exception error);

    void onCancel();

    void onDone();
}
