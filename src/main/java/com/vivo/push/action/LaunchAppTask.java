/*
 * Runnable that brings the receiving app to the foreground with the notification's parameters as
 * Intent extras; NotifySkipHandler starts it on a new thread for skip type 1. It first looks among
 * running tasks for one whose top activity belongs to this package and starts that activity again.
 * If none is found or the scan throws, it opens the package's launcher activity instead.
 */
package com.vivo.push.action;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.util.PushLogger;

import java.util.List;
import java.util.Map;

final class LaunchAppTask implements Runnable {
    final NotifySkipHandler handler;
    final Context context;
    /**
     * Extras copied onto whichever Intent is started; may be null, which addParamsToIntent
     * ignores.
     */
    final Map params;

    LaunchAppTask(NotifySkipHandler handler, Context context, Map map) {
        this.handler = handler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringDecoder.decode("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder.decode("").intern());
        try {
            // Only the first 100 tasks are examined, and the first match wins, so later tasks of
            // the same package are never considered.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    if (componentName.getPackageName().equals(packageName)) {
                        PushLogger.d(tag, new StringBuilder(StringDecoder.decode("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP: NEW_TASK
                        // lets a non-activity context start it, and CLEAR_TOP closes activities
                        // above a running instance of the matched one.
                        intent.setFlags(335544320);
                        NotifySkipHandler.addParamsToIntent(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the scan is only logged, so the launcher fallback below still runs.
            PushLogger.e(tag, StringDecoder.decode("").intern(), e);
        }
        // No running task of this app: fall back to its launcher activity
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotifySkipHandler.addParamsToIntent(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
        } else {
            PushLogger.e(tag, StringDecoder.decode("").intern());
        }
    }
}
