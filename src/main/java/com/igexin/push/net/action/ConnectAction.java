package com.igexin.push.net.action;

import com.igexin.codec.TaskExecutor;
import com.igexin.task.scheduler.ScheduledTask;

/** The socket link came up: run by the scheduler, it hands itself to the scheduler's callbacks. */
public final class ConnectAction extends ScheduledTask {

    public ConnectAction() {
        super(0);
    }

    @Override
    public final void runTask() {
        TaskExecutor.getInstance().enqueueResult(this);
    }
}
