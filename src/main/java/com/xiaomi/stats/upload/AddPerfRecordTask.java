/*
 * A runnable that carries one manager and one perf record, and when run passes both to the
 * manager's static add method.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.data.PerfRecord;

/** Adds one perf record on the manager's executor. */
final class AddPerfRecordTask implements Runnable {

    final StatsManager manager;
    final PerfRecord record;

    AddPerfRecordTask(StatsManager manager, PerfRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        StatsManager.addPerfRecord(manager, record);
    }
}
