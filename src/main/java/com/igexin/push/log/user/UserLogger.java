package com.igexin.push.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Takes the user-visible log lines, for the app's logger once one is set. */
public interface UserLogger {
    void setLogger(IUserLoggerInterface logger);

    void log(String msg);

    void bufferLine(String line);

    void flush();
}
