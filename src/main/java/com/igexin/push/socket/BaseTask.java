package com.igexin.push.socket;

import com.igexin.codec.ChainNode;
import com.igexin.task.scheduler.ScheduledTask;

/**
 * A task of the socket link (connect, read, write): runs once on its own worker, keeps its state and error,
 * and stops when {@link #reset()} is called.
 */
public abstract class BaseTask extends ScheduledTask {

    public enum TaskState {
        READY, RUNNING, SUCCESS, FAILED, CANCELLED
    }

    protected final ChainNode node;
    protected volatile TaskState state = TaskState.READY;
    protected String errorMessage;
    protected volatile boolean running;
    volatile boolean finished;

    protected BaseTask(int type, ChainNode node) {
        super(type);
        this.node = node;
    }

    @Override
    public void execute() throws Exception {
        running = true;
        state = TaskState.RUNNING;
    }

    /** Runs on its own thread. */
    @Override
    public final boolean isAsync() {
        return true;
    }

    public abstract int getType();

    /** Stops the task: its loop ends and it reports itself cancelled. */
    @Override
    public abstract void reset();

    public final boolean isStopped() {
        return state == TaskState.CANCELLED;
    }
}
