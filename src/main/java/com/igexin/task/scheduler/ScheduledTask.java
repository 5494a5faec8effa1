/*
 * Base for tasks the scheduler runs. execute calls runTask; afterExecute then completes one-shot
 * tasks and leaves cyclic ones pending, and complete sets isDone before the finish hook. The
 * public fields carry timing, priority, ids, the listener and lifecycle flags. reset clears the
 * per-run state, and copyFrom takes over another task's configuration. isExpired reports
 * cancellation, and the task's type is the kind given to the constructor.
 */
package com.igexin.task.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskExecutor;
import com.igexin.base.core.scheduler.task.TaskListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task run by the {@link TaskScheduler}: {@link #execute()} runs {@link #runTask()}; a one-shot task is done
 * after it, a cyclic one runs again at its next {@link #executeTime}.
 */
public abstract class ScheduledTask implements SchedulableTask {

    public static TaskScheduler scheduler;

    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * Taken from a shared atomic counter at construction, so each instance gets a distinct,
     * increasing number, even across threads.
     */
    public final long sequence = SEQUENCE.incrementAndGet();
    public volatile long executeTime;
    public int priority;
    public int taskId;
    public int groupId;
    public byte state;
    public Object attachment;
    public TaskListener listener;
    public volatile boolean hasError;
    public Exception error;
    public volatile boolean isQueued;
    public volatile boolean isDone;
    public volatile boolean isCancelled;
    public volatile boolean isCyclic;
    protected int kind;
    protected int executorId;
    protected TaskExecutor executor;
    protected long callbackId;
    protected volatile boolean dispatched;

    public ScheduledTask(int kind) {
        this.kind = kind;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        // A delay of zero or less stores 0 instead of a time. For example, a delay of 5 seconds at
        // clock 1,000 ms gives 6,000.
        this.executeTime = delay > 0 ? System.currentTimeMillis() + unit.toMillis(delay) : 0L;
    }

    public final void setExecutor(int executorId, TaskExecutor executor) {
        this.executorId = executorId;
        this.executor = executor;
    }

    public void prepare() {
    }

    public void execute() throws Exception {
        runTask();
    }

    public void runTask() {
    }

    public void afterExecute() {
        if (!isCyclic) {
            complete();
        }
    }

    public void notifyError() {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    public void complete() {
        isDone = true;
        finish();
    }

    public void finish() {
    }

    public void release() {
    }

    /**
     * Clears timing, priority, error, queued, done and cancelled state, the attachment and the
     * listener, but keeps kind, taskId, groupId, the state byte and isCyclic.
     */
    public void reset() {
        executeTime = 0L;
        priority = 0;
        hasError = false;
        error = null;
        isQueued = false;
        isDone = false;
        isCancelled = false;
        attachment = null;
        listener = null;
    }

    protected void copyFrom(ScheduledTask other) {
        this.kind = other.kind;
        this.taskId = other.taskId;
        this.groupId = other.groupId;
        this.state = other.state;
        this.attachment = other.attachment;
        this.listener = other.listener;
        this.executeTime = other.executeTime;
        this.priority = other.priority;
        this.isCyclic = other.isCyclic;
    }

    public boolean isAsync() {
        return false;
    }

    /**
     * Returns kind, not the taskId field, so getType also reports the constructor's kind.
     */
    public int getTaskId() {
        return kind;
    }

    @Override
    public int getType() {
        return getTaskId();
    }

    @Override
    public long getCallbackId() {
        return callbackId;
    }

    @Override
    public void setDispatched(boolean dispatched) {
        this.dispatched = dispatched;
    }

    @Override
    public boolean isExpired() {
        return isCancelled;
    }
}
