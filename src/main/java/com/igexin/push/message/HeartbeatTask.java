package com.igexin.push.message;

/** A heartbeat the client sends (type 0); the server answers with a heartbeat message. */
public class HeartbeatTask extends TextMessage {

    public HeartbeatTask() {
        this.type = 0;
    }
}
