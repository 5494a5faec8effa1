package com.xiaomi.stats.upload;

/** Writes the pending event records to the event cache (on the manager's executor). */
final class FlushEventsRunnable implements Runnable {

    final FlushEventTask task;

    FlushEventsRunnable(FlushEventTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.manager.flushEvents();
    }
}
