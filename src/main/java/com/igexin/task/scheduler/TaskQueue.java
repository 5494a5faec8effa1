/*
 * Keeps scheduled tasks in a priority queue under one monitor and hands them out once their
 * execute time has passed. Producers call enqueue, remove or removeByClass, while a consumer
 * thread blocks in poll, sleeping on the same monitor until the head is due or the queue changes.
 * A task's isQueued flag is set when enqueue adds it and cleared when remove, removeByClass or
 * poll takes it out. wakeTime publishes when the waiting consumer expects to wake.
 */
package com.igexin.task.scheduler;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The scheduler's timed queue: tasks in the order of the comparator (execute time, priority, sequence);
 * {@link #poll()} waits until the first one is due.
 */
public final class TaskQueue<T extends ScheduledTask> {

    final TaskScheduler scheduler;
    public final PriorityQueue<T> tasks;
    public final AtomicInteger counter = new AtomicInteger();
    /**
     * -1 while the queue is empty; otherwise the head's execute time while poll waits for it.
     */
    public final AtomicLong wakeTime = new AtomicLong(-1L);

    @SuppressWarnings("unchecked")
    public TaskQueue(TaskScheduler scheduler, Comparator comparator) {
        this.scheduler = scheduler;
        this.tasks = new PriorityQueue<>(11, (Comparator<T>) comparator);
    }

    public final synchronized boolean enqueue(T task) {
        // Null tasks and tasks already flagged as queued are refused, so enqueue never adds one
        // task object twice.
        if (task == null || task.isQueued) {
            return false;
        }
        boolean added = tasks.offer(task);
        task.isQueued = added;
        // Wakes a waiting poll so it rechecks the head, which may now be due earlier.
        notifyAll();
        return added;
    }

    public final synchronized boolean remove(T task) {
        boolean removed = tasks.remove(task);
        if (removed) {
            task.isQueued = false;
        }
        return removed;
    }

    public final synchronized boolean removeByClass(Class type) {
        boolean removed = false;
        for (Iterator<T> it = tasks.iterator(); it.hasNext(); ) {
            T task = it.next();
            if (type.isInstance(task)) {
                task.isQueued = false;
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** The first task once it is due; null when the waiting thread is interrupted. */
    public final synchronized T poll() {
        try {
            while (true) {
                T head = tasks.peek();
                if (head == null) {
                    wakeTime.set(-1L);
                    wait();
                    continue;
                }
                long delay = head.executeTime - System.currentTimeMillis();
                if (delay <= 0L) {
                    tasks.poll();
                    head.isQueued = false;
                    return head;
                }
                wakeTime.set(head.executeTime);
                if (scheduler != null) {
                    scheduler.scheduleAlarm(head.executeTime);
                }
                // Releases the monitor while waiting. For example, with the head due at 10,500 ms
                // and now 10,000 ms, it waits up to 500 ms. The loop then peeks again, because
                // enqueue may have changed the head meanwhile.
                wait(delay);
            }
        } catch (InterruptedException interrupted) {
            return null;
        }
    }
}
