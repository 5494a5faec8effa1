/*
 * Scheduled job that flushes perf records. run hands a FlushPerfRunnable to the manager's
 * single-thread executor only when the summed perf count is positive. getId returns a fixed
 * decoded id.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.decode.StringDecoder;

import com.xiaomi.push.JobScheduler;

final class FlushPerfTask extends JobScheduler.Job {

    final StatsManager manager;

    FlushPerfTask(StatsManager statsmanager) {
        manager = statsmanager;
    }

    @Override
    public final String getId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (manager.countPendingPerf() <= 0) {
            return;
        } else {
            manager.executor.execute(new FlushPerfRunnable(this));
            return;
        }
    }
}
