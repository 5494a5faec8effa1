/*
 * A one-off job that runs the event upload job directly. It has its own id, so cancelling it
 * leaves any periodic upload under the upload job's id untouched.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.JobScheduler;

/** Runs the event upload job once, ahead of its period. */
final class EventScheduleTask extends JobScheduler.Job {

    final StatsManager manager;
    final EventUploadJob job;

    EventScheduleTask(StatsManager manager, EventUploadJob job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public final String getId() {
        return "stats_event_upload_now";
    }

    @Override
    public final void run() {
        job.run();
    }
}
