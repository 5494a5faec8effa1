package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Job scheduler: times the jobs on the main looper and runs them on one worker thread. */
public final class JobScheduler {

    /** A job; getId() is its id. */
    public static abstract class Job implements Runnable {
        public abstract String getId();
    }

    private static final JobScheduler instance = new JobScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private JobScheduler() {
    }

    public static JobScheduler getInstance(Context context) {
        return instance;
    }

    // Runs the job once, delay seconds from now.
    public final void schedule(final Job job, int delay) {
        post(new Runnable() {
            @Override
            public void run() {
                worker.execute(job);
            }
        }, job.getId(), delay);
    }

    // Runs the job every interval seconds, the first time interval + delay seconds from now;
    // false when a job with the same id is already waiting.
    public final synchronized boolean schedulePeriodic(final Job job, final int interval, int delay) {
        final String id = job.getId().intern();
        if (handler.hasMessages(0, id)) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                worker.execute(job);
                post(this, id, interval);
            }
        }, id, interval + delay);
        return true;
    }

    // Cancels the waiting jobs with this id.
    public final void cancel(String id) {
        handler.removeCallbacksAndMessages(id.intern());
    }

    private void post(Runnable runnable, String id, int seconds) {
        Message message = Message.obtain(handler, runnable);
        message.obj = id.intern();
        handler.sendMessageDelayed(message, seconds * 1000L);
    }
}
