package com.igexin.base.core.scheduler.task;

/** Told when a scheduled task fails. */
public interface TaskListener {

    void onError(Object task, Exception error);
}
