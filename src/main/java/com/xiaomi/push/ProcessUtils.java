/*
 * Tells whether the current process is the app's main one by finding its own pid among the running
 * app processes and comparing that entry's name with the package name.
 */
package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Process checks. */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    // True in the app's main process (the one named after the package).
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Reached when the activity service or its process list is null, or when the own pid is
        // not listed.
        return false;
    }
}
