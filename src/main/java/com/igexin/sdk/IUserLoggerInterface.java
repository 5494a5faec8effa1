package com.igexin.sdk;

/** The app's log, handed to the client to receive its user log lines. */
public interface IUserLoggerInterface {

    void log(String line);
}
