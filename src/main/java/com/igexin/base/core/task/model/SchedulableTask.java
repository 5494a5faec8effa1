package com.igexin.base.core.task.model;

/** Another name of {@link com.igexin.base.core.scheduler.task.SchedulableTask}. */
public interface SchedulableTask {
}
