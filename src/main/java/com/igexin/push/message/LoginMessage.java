package com.igexin.push.message;

/** The server's answer to the login (type 20); result 1 is a login accepted. */
public class LoginMessage extends ResultMessage {

    public LoginMessage() {
        this.type = 20;
    }
}
