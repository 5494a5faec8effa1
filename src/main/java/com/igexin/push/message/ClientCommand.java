package com.igexin.push.message;

/** The server's answer to a client command (type 97); result 0 is success. */
public class ClientCommand extends ResultMessage {

    public ClientCommand() {
        this.type = 97;
    }
}
