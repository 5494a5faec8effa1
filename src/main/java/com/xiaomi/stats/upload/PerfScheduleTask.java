/*
 * A one-off job that runs the perf upload job directly. It has its own id, so cancelling it leaves
 * any periodic upload under the upload job's id untouched.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.push.JobScheduler;
import com.xiaomi.push.PerfUploadJob;

/** Runs the perf upload job once, ahead of its period. */
final class PerfScheduleTask extends JobScheduler.Job {

    final StatsManager manager;
    final PerfUploadJob job;

    PerfScheduleTask(StatsManager manager, PerfUploadJob job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public final String getId() {
        return "stats_perf_upload_now";
    }

    @Override
    public final void run() {
        job.run();
    }
}
