package com.getui.gtc.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** gtc's background queue: runs work once, or again and again at a fixed period. */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable task) {
        executor.execute(task);
    }

    /** Runs the task now and then every periodMillis; a failing run doesn't stop the next ones. */
    public void addSchedule(final Runnable task, long periodMillis) {
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable ignored) {
                }
            }
        }, 0, periodMillis, TimeUnit.MILLISECONDS);
    }
}
