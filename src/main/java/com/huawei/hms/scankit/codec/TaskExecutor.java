/*
 * Runs submitted tasks in the background on a small thread pool, with four shared instances ready
 * for callers. Each task is wrapped so that an exception thrown while it runs is logged instead of
 * reaching the worker thread. A task the pool refuses is logged and dropped.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <Task Executor>
 */
public class TaskExecutor {
    /**
     * Each of the four shared instances owns its own pool, so tasks on one never wait behind tasks
     * on another.
     */
    public static TaskExecutor defaultExecutor = new TaskExecutor();
    public static TaskExecutor backgroundExecutor = new TaskExecutor();
    public static TaskExecutor workerExecutor = new TaskExecutor();
    public static TaskExecutor serialExecutor = new TaskExecutor();
    public ThreadPoolExecutor threadPool;

    public TaskExecutor() {
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5000);
        // Zero core threads and a maximum of one means at most one thread runs tasks, in the order
        // they were queued, and it stops after 60 seconds idle; up to 5000 tasks can wait.
        threadPool = new ThreadPoolExecutor(0, 1, 60000, TimeUnit.MILLISECONDS, workQueue);
    }

    /**
     * <execute>
     * @param task task to run
     */
    public void execute(Task task) {
        try {
            this.threadPool.execute(new TaskRunnable(task));
        } catch (RejectedExecutionException e) {
            Logger.error(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        }
    }

    /**
     * <Task Runnable>
     */
    private static class TaskRunnable implements Runnable {
        public Runnable runnable;
        public TaskRunnable(Runnable r) {
            runnable = r;
        }

        @Override
        public void run() {
            // A null task is skipped silently instead of failing on the worker thread.
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Logger.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                }
            }
        }
    }
}
