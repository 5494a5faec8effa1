package com.igexin.base.core.scheduler.task;

/**
 * A unit the {@link com.igexin.task.scheduler.TaskScheduler} hands to its callbacks once it is finished
 * (its other names are the interfaces it extends).
 */
public interface SchedulableTask extends com.igexin.base.core.task.model.SchedulableTask,
        com.igexin.base.core.scheduler.chain.SchedulableTask,
        com.igexin.base.common.task.scheduler.SchedulableTask {

    int getType();

    long getCallbackId();

    void setDispatched(boolean dispatched);

    boolean isExpired();
}
