package com.igexin.base.filecache;

/** Where log lines go. */
public interface LogSink {

    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String line);
}
