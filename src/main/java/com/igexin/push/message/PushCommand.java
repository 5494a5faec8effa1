package com.igexin.push.message;

/** A command the server pushes (type 5); its body is the command's JSON text. */
public class PushCommand extends TextMessage {

    public PushCommand() {
        this.type = 5;
    }
}
