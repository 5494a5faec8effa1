package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Where the push jobs run: background work on a worker thread, app callbacks on the main thread. */
public final class PushExecutor {
    private static Executor background = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PushExecutor() {
    }

    /** Replaces the worker (tests use a direct executor). */
    public static void setBackgroundExecutor(Executor executor) {
        background = executor;
    }

    public static void execute(Runnable r) { MAIN.post(r); }
    public static void post(Runnable r) { MAIN.post(r); }
    public static void runTask(Runnable r) { MAIN.post(r); }
    public static void runNotificationTask(Runnable r) { background.execute(r); }
    public static void runInBackground(Runnable r) { background.execute(r); }
}
