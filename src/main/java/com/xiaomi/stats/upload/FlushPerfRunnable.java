package com.xiaomi.stats.upload;

/** Writes the pending perf records to the perf cache (on the manager's executor). */
final class FlushPerfRunnable implements Runnable {

    final FlushPerfTask task;

    FlushPerfRunnable(FlushPerfTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.manager.flushPerf();
    }
}
