/*
 * Checks how TaskExecutor schedules work under Robolectric: a task submitted to run at once, a
 * delayed task, an async cyclic task, a task whose doWork throws, and a result handed to a
 * registered callback once a broadcast wakes the scheduler. Work runs on the executor's own queue
 * thread, so the tests watch for its effects through latches, counters and flags polled with
 * Delivery.waitFor, and through the queue's wake time. Most tests use the shared instance returned
 * by start(); the broadcast test starts its own executor on the application.
 */
package com.igexin.task.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.task.message.HeartbeatMessage;
import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.Delivery;
import com.igexin.push.task.WorkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    /**
     * Registers the Robolectric application with AppContextHolder first and only then fetches the
     * shared executor, so the context is in place before the executor is used.
     */
    private static TaskExecutor start() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        return TaskExecutor.getInstance();
    }

    @Test
    public void queuedTaskRunsOnTheQueueThreadAndATimedOneWaits() throws Exception {
        TaskExecutor executor = start();
        CountDownLatch ran = new CountDownLatch(1);
        // A one-element array lets the anonymous task record its thread, because a captured local
        // variable must be effectively final.
        Thread[] runner = new Thread[1];
        WorkItem now = new WorkItem() {
            @Override
            public void doWork() {
                runner[0] = Thread.currentThread();
                ran.countDown();
            }
        };
        // submit must report that it accepted the task.
        assertTrue(executor.submit(now, false, true));
        // Waits up to 5 seconds for doWork to run and fails if the queue thread never reaches it.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The recorded thread must be the executor's queue thread, not the test thread.
        assertEquals(executor.queueThread, runner[0]);
        // marked done on the queue thread after doWork() returns
        assertTrue(Delivery.waitFor(() -> now.isDone));

        WorkItem later = new WorkItem() {
            @Override
            public void doWork() {
            }
        };
        // A ten-minute delay puts executeTime well past the end of the test, so the task cannot
        // run while it is being checked.
        later.setDelay(10, TimeUnit.MINUTES);
        executor.submit(later);
        // the queue waits for it (the alarm manager is looked up under a hidden name, so only the wake time shows)
        for (int i = 0; i < 100 && executor.taskQueue.wakeTime.get() != later.executeTime; i++) {
            // Polls every 20 ms, at most 100 times (about 2 seconds), until the queue's wake time
            // matches the task's executeTime.
            Thread.sleep(20);
        }
        assertEquals(later.executeTime, executor.taskQueue.wakeTime.get());
        // The task is still pending because its time lies ten minutes ahead.
        assertFalse(later.isDone);
    }

    @Test
    public void alarmBroadcastWakesTheSchedulerToHandOnFinishedTasks() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Builds and starts a separate executor on the application instead of using the shared one
        // from start().
        TaskExecutor scheduler = new TaskExecutor();
        scheduler.start(app);
        CountDownLatch handed = new CountDownLatch(1);
        // The callback reports id 7, counts down when the scheduler hands it a task, and returns
        // true.
        scheduler.registerCallback(new TaskCallback() {
            @Override
            public long getId() {
                return 7L;
            }

            @Override
            public boolean handle(SchedulableTask task) {
                handed.countDown();
                return true;
            }
        });
        // enqueueResult accepts the heartbeat message, but the hand-off to callbacks has not
        // happened yet.
        assertTrue(scheduler.enqueueResult(new HeartbeatMessage()));
        // Nothing may be handed on within 300 ms, because the result waits for the wake-up
        // broadcast.
        assertFalse(handed.await(300, TimeUnit.MILLISECONDS));

        // the alarm's action is a hidden prefix plus the package name
        app.sendBroadcast(new Intent(app.getPackageName()));
        // Idling the main looper delivers the broadcast to its receiver, which wakes the
        // scheduler.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handed.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void cyclicPoolTaskWaitsForItsNextTime() throws Exception {
        TaskExecutor executor = start();
        AtomicInteger runs = new AtomicInteger();
        // An async task that pushes its own next run ten minutes ahead on every run.
        WorkItem cyclic = new WorkItem() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void doWork() {
                runs.incrementAndGet();
                setDelay(10, TimeUnit.MINUTES);
            }
        };
        // isCyclic keeps the task scheduled after it runs, so it would run again at the new
        // executeTime set inside doWork.
        cyclic.isCyclic = true;
        executor.submit(cyclic, false, true);
        assertTrue(Delivery.waitFor(() -> runs.get() > 0));
        // Gives a second run 300 ms in which to appear if the ten-minute delay were not respected.
        Thread.sleep(300);
        assertEquals(1, runs.get());
    }

    @Test
    public void failingTaskIsMarkedAndNotRunAgain() throws Exception {
        TaskExecutor executor = start();
        // The latch starts at 2, so it reaches zero only if doWork runs twice.
        CountDownLatch runs = new CountDownLatch(2);
        WorkItem failing = new WorkItem() {
            @Override
            public void doWork() {
                runs.countDown();
                throw new IllegalStateException("broken");
            }
        };
        executor.submit(failing, false, true);
        // marked after doWork() throws
        assertTrue(Delivery.waitFor(() -> failing.isDone));
        // hasError is set because doWork threw.
        assertTrue(failing.hasError);
        // No second run within one second: a task that failed is not retried.
        assertFalse(runs.await(1, TimeUnit.SECONDS));
    }
}
