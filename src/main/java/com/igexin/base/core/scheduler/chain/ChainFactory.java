package com.igexin.base.core.scheduler.chain;

import com.igexin.task.scheduler.ScheduledTask;

/** Makes the task for an address and a chain, tells what kind of task one is and whether it takes it. */
public interface ChainFactory {

    ScheduledTask create(Object data, Object node);

    byte kindOf(ScheduledTask task);

    boolean accepts(ScheduledTask task);
}
