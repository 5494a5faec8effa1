package com.igexin.base.core.scheduler.task;

import com.igexin.task.scheduler.TaskScheduler;

/** The scheduler a task runs on, under the name the tasks keep ({@link com.igexin.codec.TaskExecutor} is the one in use). */
public abstract class TaskExecutor extends TaskScheduler {

    protected TaskExecutor() {
        super();
    }
}
