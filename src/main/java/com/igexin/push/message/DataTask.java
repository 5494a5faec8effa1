package com.igexin.push.message;

/** Data the client sends before it is logged in (type 26): a JSON text. */
public class DataTask extends TextMessage {

    public DataTask() {
        this.type = 26;
    }
}
