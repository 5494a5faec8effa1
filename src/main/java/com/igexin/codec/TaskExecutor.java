package com.igexin.codec;

import android.content.Context;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.net.SendCallback;
import com.igexin.push.socket.ConnectionManager;
import com.igexin.push.socket.Packet;
import com.igexin.task.scheduler.ScheduledTask;

/**
 * The push client's scheduler: one instance, started on the app's context the first time it is asked for
 * (its queue thread runs the tasks, its receiver takes the alarms).
 */
public class TaskExecutor extends com.igexin.base.core.scheduler.task.TaskExecutor {

    private static volatile TaskExecutor instance;

    public TaskExecutor() {
        super();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        instance.start(PushConfig.context);
        return instance;
    }

    public final synchronized void start(Context context) {
        if (!initialized && context != null) {
            initialize(context);
        }
    }

    public final boolean submit(ScheduledTask task, boolean runNow, boolean queue) {
        return runOrQueue(task, runNow, queue);
    }

    public final boolean submit(ScheduledTask task, boolean prioritize) {
        return addTask(task, prioritize);
    }

    public final boolean submit(ScheduledTask task) {
        return addTask(task, false);
    }

    /** A finished task (a decoded message): handed to the callbacks. */
    public final boolean submit(SchedulableTask finished) {
        return enqueueResult(finished);
    }

    public final boolean execute(ScheduledTask task, boolean runNow, boolean queue) {
        return runOrQueue(task, runNow, queue);
    }

    public final boolean addTask(ScheduledTask task) {
        return addTask(task, false);
    }

    public final boolean addTask(ScheduledTask task, boolean runNow, boolean queue) {
        return runOrQueue(task, runNow, queue);
    }

    /** Queues the message on the socket link; the queued packet, null when there is no link. */
    public final Packet send(String address, ConnectionManager link, BaseMessage msg) {
        if (address == null || link == null || msg == null) {
            return null;
        }
        Packet packet = new Packet(msg);
        link.enqueue(packet);
        return packet;
    }

    /** Queues the message so that the link waits up to timeoutSeconds for its answer. */
    public final Packet sendAndWait(String address, ConnectionManager link, BaseMessage msg, int timeoutSeconds,
                                    SendCallback callback) {
        if (address == null || link == null || msg == null) {
            return null;
        }
        Packet packet = new Packet(msg);
        packet.delaySeconds = timeoutSeconds;
        link.enqueue(packet);
        return packet;
    }

    /** Wakes the queue thread so that the finished tasks are handed to the callbacks. */
    public final void flush() {
        interruptThread();
    }

    public final void scheduleWakeup(long time) {
        scheduleWakeAlarm(time);
    }

    public final void cancelWakeup() {
        cancelWakeAlarm();
    }
}
