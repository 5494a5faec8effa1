package com.igexin.task.scheduler;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.push.message.PushCommand;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Finished tasks waiting for the scheduler's callbacks, in order; after a connect or disconnect it is paused:
 * a waiting {@link PushCommand} then goes out ahead of the rest (the scheduler resumes it when one is handed on).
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
        return queue.poll();
    }

    final boolean isEmpty() {
        return queue.isEmpty();
    }

    final void pause() {
        paused = true;
    }

    final void resume() {
        paused = false;
    }
}
