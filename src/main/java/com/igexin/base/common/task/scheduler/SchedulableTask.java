package com.igexin.base.common.task.scheduler;

/** Another name of {@link com.igexin.base.core.scheduler.task.SchedulableTask}. */
public interface SchedulableTask {
}
