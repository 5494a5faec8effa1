package com.igexin.push.schedule;

import com.igexin.codec.TaskExecutor;
import com.igexin.task.scheduler.ScheduledTask;
import com.igexin.task.scheduler.TaskQueue;

import java.util.concurrent.TimeUnit;

/** A timed task of the push client that a cyclic subclass sets going again with {@link #schedule}. */
public abstract class RepeatingTask extends ScheduledTask {

    protected RepeatingTask(long delayMillis, byte state) {
        super(0);
        setState(state);
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs (again) after the delay; the task is put in the scheduler's queue at its new time. */
    public final void schedule(long delay, TimeUnit unit) {
        TaskQueue<ScheduledTask> queue = TaskExecutor.getInstance().taskQueue;
        queue.remove(this);
        setDelay(delay, unit);
        if (!isCancelled) {
            queue.enqueue(this);
        }
    }

    /** Taken out of the scheduler's queue for good. */
    public final void cancel() {
        isCancelled = true;
        TaskExecutor.getInstance().taskQueue.remove(this);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
