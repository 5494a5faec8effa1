/*
 * Lazily creates one scheduled executor for the whole process and returns that same executor on
 * every call.
 */
package com.meizu.cloud.pushsdk.common.util.executor;

import com.meizu.cloud.pushsdk.logging.executor.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The shared scheduled executor of the push SDK (delayed retries). */
public class ExecutorFactory {
    private static ScheduledExecutorService executor;

    public static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            // A single daemon thread, so scheduled jobs run one after another and do not keep the
            // JVM from exiting. Threads are named push-scheduled-N.
            executor = Executors.newScheduledThreadPool(1,
                    new ThreadFactoryBuilder().setNameFormat("push-scheduled-%d").setDaemon(true).build());
        }
        return executor;
    }
}
