package com.igexin.task.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.push.message.PushCommand;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Finished tasks waiting for the scheduler's callbacks; while a connect or disconnect runs it is paused and
 * lets only the {@link PushCommand}s out (the scheduler resumes it when one is handed on).
 */
final class ReadyQueue {

    private final ConcurrentLinkedQueue<SchedulableTask> queue = new ConcurrentLinkedQueue<>();
    private volatile boolean paused;

    final boolean offer(SchedulableTask task) {
        return queue.offer(task);
    }

    final SchedulableTask poll() {
        if (!paused) {
            return queue.poll();
        }
        for (Iterator<SchedulableTask> it = queue.iterator(); it.hasNext(); ) {
            SchedulableTask task = it.next();
            if (task instanceof PushCommand) {
                it.remove();
                return task;
            }
        }
        return null;
    }

    final boolean isEmpty() {
        if (!paused) {
            return queue.isEmpty();
        }
        for (SchedulableTask task : queue) {
            if (task instanceof PushCommand) {
                return false;
            }
        }
        return true;
    }

    final void pause() {
        paused = true;
    }

    final void resume() {
        paused = false;
    }
}
