package com.igexin.base.core.scheduler.task;

/** Receives the finished tasks of the scheduler; {@link #handle} answers whether it took the task. */
public interface TaskCallback {

    long getId();

    boolean handle(SchedulableTask task);
}
