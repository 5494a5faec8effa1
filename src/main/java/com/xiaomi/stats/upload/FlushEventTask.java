/*
 * Scheduled job that flushes pending events. run hands a FlushEventsRunnable to the manager's
 * single-thread executor only when at least one event is pending. getId returns a fixed decoded
 * id.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.push.JobScheduler;

final class FlushEventTask extends JobScheduler.Job {

    final StatsManager manager;

    FlushEventTask(StatsManager statsmanager) {
        manager = statsmanager;
    }

    @Override
    public final String getId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (manager.countPendingEvents() <= 0) {
            return;
        } else {
            manager.executor.execute(new FlushEventsRunnable(this));
            return;
        }
    }
}
