/*
 * Receives the image loading outcome for one NotificationShowRunnable and turns it into an event:
 * a failure reports 2122, and a success reports 6 only when the push version allows it. Both
 * events carry the command sequence and, when present, the app id.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCoreManager;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.EventReporter;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class NotificationStatsCallback implements NotificationTask.NotificationCallback {
    /**
     * This is the only link to the command sequence and task context that the event maps need.
     */
    final NotificationShowRunnable runnable;

    NotificationStatsCallback(NotificationShowRunnable notificationShowRunnable) {
        this.runnable = notificationShowRunnable;
    }

    @Override
    public final void onFailed() {
        HashMap<String, String> hashMap = new HashMap<>();
        String sequence = String.valueOf(this.runnable.command.getSequence());
        hashMap.put(StringDecoder._se_v1("").intern(), sequence);
        String appId = ClientInfoUtils.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        // The failure event is sent whatever the push version, unlike onLoaded.
        EventReporter.reportEvent(2122L, hashMap);
    }

    @Override
    public final void onLoaded() {
        long pushVersion = PushCoreManager.getInstance().getPushVersion();
        // 版本过低时只记录日志，不上报
        if (pushVersion < 1400L && pushVersion != 1340L) {
            String version = String.valueOf(pushVersion);
            String message = StringDecoder._se_v1("")
                    .intern().concat(version);
            PushLogger.info(StringDecoder._se_v1("")
                    .intern(), message);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        String key = StringDecoder._se_v1("").intern();
        String value = StringDecoder._se_v1("").intern();
        // One constant value is stored under three different keys here and below, next to the
        // sequence and the optional app id.
        hashMap.put(key, value);
        String sequence = String.valueOf(this.runnable.command.getSequence());
        hashMap.put(StringDecoder._se_v1("").intern(), sequence);
        String appId = ClientInfoUtils.getAppId(this.runnable.task.context, this.runnable.task.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        hashMap.put(StringDecoder._se_v1("").intern(), value);
        hashMap.put(StringDecoder._se_v1("").intern(), value);
        EventReporter.reportEvent(6L, hashMap);
    }
}
