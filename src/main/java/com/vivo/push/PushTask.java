package com.vivo.push;

import android.content.Context;

/** A job run for one command: {@link #run()} hands the command to {@link #handleCommand}, which by default calls {@link #execute}. */
public abstract class PushTask implements Runnable {
    public Context context;
    protected final PushCommand command;

    public PushTask(PushCommand command) {
        this.command = command;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final PushCommand getCommand() {
        return command;
    }

    @Override
    public void run() {
        if (context == null) return;
        handleCommand(command);
    }

    protected void handleCommand(PushCommand command) {
        execute(command);
    }

    protected void execute(PushCommand command) {
    }
}
