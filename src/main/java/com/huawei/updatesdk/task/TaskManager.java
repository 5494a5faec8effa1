/*
 * Starts network request tasks and keeps a list of AsyncTasks. createTask wraps a
 * RequestDispatcher and ResponseListener in a RequestTask, logs the fixed pool's counts, and runs
 * it on ThreadPools.fixedPool. addTask registers tasks separately and prunes finished or cancelled
 * ones on each call.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.updatesdk.core.task.RequestTask;
import com.huawei.updatesdk.framework.core.task.model.RequestDispatcher;
import com.huawei.updatesdk.framework.core.task.model.ResponseListener;
import com.huawei.updatesdk.log.UpdateLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
    /**
     * A copy-on-write list lets addTask remove entries while iterating, and lets getTasks callers
     * read it without locking.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList();

    public static RequestTask createTask(RequestDispatcher requestBean, ResponseListener responseListener) {
        RequestTask requestTask = new RequestTask(requestBean, responseListener);
        // createTask does not put the task into tasks; only addTask does.
        execute(requestTask, requestBean);
        return requestTask;
    }

    public static List<AsyncTask> getTasks() {
        return tasks;
    }

    public static void addTask(AsyncTask asyncTask) {
        if (asyncTask != null) {
            // Pruning happens only when a task is added, so finished tasks stay listed until the
            // next addTask call.
            for (AsyncTask existingTask : tasks) {
                if (existingTask != null && (existingTask.getStatus() == AsyncTask.Status.FINISHED || existingTask.isCancelled())) {
                    tasks.remove(existingTask);
                }
            }
            tasks.add(asyncTask);
        }
    }

    private static void execute(RequestTask requestTask, RequestDispatcher requestBean) {
        String message = StringDecoder._se_v1("").intern();
        // The message combines the pool's active thread count and its total scheduled task count.
        message = ((message + ThreadPools.fixedPool.getActiveCount()) + StringDecoder._se_v1("").intern()) + ThreadPools.fixedPool.getTaskCount();
        String tag = StringDecoder._se_v1("").intern();
        UpdateLog.info(tag, message);
        requestTask.executeOn(ThreadPools.fixedPool);
    }
}
