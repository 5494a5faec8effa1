package com.igexin.push.task;

import com.igexin.task.scheduler.ScheduledTask;

/** A piece of work run once on the scheduler: {@link #doWork()}. */
public abstract class WorkItem extends ScheduledTask {

    public WorkItem() {
        super(0);
    }

    public abstract void doWork();

    @Override
    public void runTask() {
        doWork();
    }
}
