package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Job scheduler: times the jobs on the main looper and runs them on one worker thread. */
public final class k {

    /** A job; a() is its id. */
    public static abstract class a implements Runnable {
        public abstract String a();
    }

    private static final k instance = new k();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private k() {
    }

    public static k a(Context context) {
        return instance;
    }

    // Runs the job once, delay seconds from now.
    public final void a(final a job, int delay) {
        post(new Runnable() {
            @Override
            public void run() {
                worker.execute(job);
            }
        }, job.a(), delay);
    }

    // Runs the job every interval seconds, the first time interval + delay seconds from now;
    // false when a job with the same id is already waiting.
    public final synchronized boolean a(final a job, final int interval, int delay) {
        final String id = job.a().intern();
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
    public final void a(String id) {
        handler.removeCallbacksAndMessages(id.intern());
    }

    private void post(Runnable runnable, String id, int seconds) {
        Message message = Message.obtain(handler, runnable);
        message.obj = id.intern();
        handler.sendMessageDelayed(message, seconds * 1000L);
    }
}
