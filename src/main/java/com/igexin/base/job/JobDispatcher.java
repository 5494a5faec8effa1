/*
 * Schedules a JobScheduler job that runs at once, for the component named in an Intent, on API
 * level 26 and above. A process-wide singleton keeps a map from component class name to job id,
 * guarded by a lock, so a class reuses its id and different classes get distinct ids. The job is
 * enqueued by reflection together with a work item that wraps the Intent. Any failure during
 * scheduling is printed and reported as false.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobDispatcher {

    private static JobDispatcher instance;
    /**
     * Maps component class name to job id. It is only touched while holding lock, and entries are
     * never removed, so ids stay fixed for the life of the process.
     */
    private final Map<String, Integer> jobIds = new HashMap();
    private final Object lock = new Object();

    private JobDispatcher() {}

    public static synchronized JobDispatcher getInstance() {
        if (instance == null) instance = new JobDispatcher();
        return instance;
    }

    public final boolean scheduleJob(Context context, Intent intent) {
        // Below API 26 nothing is scheduled and the caller sees false.
        if (Build.VERSION.SDK_INT < 26) return false;
        if (context == null) return false;
        if (intent == null || intent.getComponent() == null) return false;

        String className = intent.getComponent().getClassName();
        int jobId;

        synchronized (lock) {
            if (jobIds.containsKey(className)) {
                jobId = jobIds.get(className);
            } else {
                // Draws random ids until one comes up that no other class holds. If every value
                // RandomUtil.getRandomInt can produce is already taken, this loop never ends.
                do {
                    jobId = RandomUtil.getRandomInt(9);
                } while (jobIds.values().contains(jobId));
                jobIds.put(className, jobId);
            }
        }

        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(StringDecoder._se_v1("").intern());

            // An override deadline of 0 lets the job run as soon as the scheduler allows, without
            // waiting on other constraints.
            JobInfo info = new JobInfo.Builder(jobId, intent.getComponent())
                    .setOverrideDeadline(0L)
                    .build();

            // The work item class and the scheduler method are looked up by reflection.
            Class<?> workItemClass = Class.forName(StringDecoder._se_v1("").intern());
            // The work item class must have a public constructor that takes an Intent, or this
            // throws into the catch below.
            Object workItem = workItemClass.getConstructor(Intent.class).newInstance(intent);

            JobScheduler.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), JobInfo.class, workItemClass)
                    .invoke(scheduler, info, workItem);

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
