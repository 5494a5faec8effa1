package com.getui.gtc.base.log;

/** Decides which log lines are kept and hands them on. */
public interface ILogController {
    boolean isLoggable(int logId, String tag);

    void log(int logId, String tag, String msg, Throwable tr);
}
