package com.igexin.push.message;

/** The login the client sends (type 20): its body is the client id. */
public class LoginTask extends TextMessage {

    public LoginTask() {
        this.type = 20;
    }
}
