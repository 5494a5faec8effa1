package com.xiaomi.stats.upload;

import com.xiaomi.stats.data.PerfRecord;

/** Adds one perf record on the manager's executor. */
final class PerfUploadTask implements Runnable {

    final StatsManager manager;
    final PerfRecord record;

    PerfUploadTask(StatsManager statsmanager, PerfRecord perfrecord) {
        manager = statsmanager;
        record = perfrecord;
    }

    @Override
    public final void run() {
        StatsManager.addPerfRecord(manager, record);
    }
}
