package com.igexin.base.core.scheduler.chain;

/** Another name of {@link com.igexin.base.core.scheduler.task.SchedulableTask}. */
public interface SchedulableTask {
}
