/*
 * Process-wide singleton holding the application context; each call builds a fresh NotifyTask on
 * the shared executor, sets the target package, a code (2 for a key, 1 for ids) and the key or
 * ids, then runs it.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.util.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.platform.task.NotifyTask;

/** Asks for a package's notifications to be cleared by key (tag) or ids, through the notify command. */
public class UploadClient {
    private static UploadClient instance;
    private final Context context;

    private UploadClient(Context context) {
        // Keeping the application context keeps the singleton from holding on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized UploadClient getInstance(Context context) {
        // Only the first caller's context is used; later arguments are ignored.
        if (instance == null) {
            instance = new UploadClient(context);
        }
        return instance;
    }

    public void uploadByKey(String packageName, String key) {
        NotifyTask task = new NotifyTask(context, ExecutorFactory.getExecutor(), true);
        task.setTargetPackage(packageName);
        task.isCodeInRange(2);
        task.setTag(key);
        task.execute();
    }

    public void uploadByIds(String packageName, int[] ids) {
        NotifyTask task = new NotifyTask(context, ExecutorFactory.getExecutor(), true);
        task.setTargetPackage(packageName);
        task.isCodeInRange(1);
        task.setIds(ids);
        task.execute();
    }
}
