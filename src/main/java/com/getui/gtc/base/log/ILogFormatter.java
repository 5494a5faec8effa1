package com.getui.gtc.base.log;

/** Turns a log call into a line for an {@link ILogDestination}. */
public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable tr);
}
