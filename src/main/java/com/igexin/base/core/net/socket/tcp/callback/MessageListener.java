package com.igexin.base.core.net.socket.tcp.callback;

import com.igexin.push.socket.Packet;

/** Told of each packet the socket writer sends and of how the writer ends. */
public interface MessageListener {
    void onPacket(Packet packet);

    void onError(Exception error);

    void onDone();
}
