/*
 * Turns message events into stats records: each public method reaches report with one event name,
 * and report serializes a StatsEvent of task id, sequence id, push time and device id, logs it,
 * and hands an intent with the event, package and data extras to PushServiceStarter.start. The
 * event name is the only thing that tells shown, clicked, pass-through and ad events apart;
 * time-display events build theirs from a numeric code.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushServiceStarter;
import com.meizu.cloud.pushsdk.handler.rule.StatsEvent;

/**
 * Message statistics: each event (with its task, sequence, time and device) goes to the push system app's service
 * when one is installed, and to the log.
 */
public class MessageStatsReporter {
    /**
     * Extra keys under which report stores the event name, the target package and the serialized
     * StatsEvent.
     */
    public static final String EXTRA_EVENT = "stats_event";
    public static final String EXTRA_PACKAGE = "stats_package";
    public static final String EXTRA_DATA = "stats_data";

    public static void reportNotificationShown(Context context, String packageName, String deviceId, String taskId,
                                               String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "notification_show", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportNotificationClicked(Context context, String packageName, String deviceId, String taskId,
                                                 String seqId, String pushTimestamp, long delayedReportMillis) {
        report(context, "notification_click", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportNotificationClicked(Context context, String packageName, String deviceId, String taskId,
                                                 String seqId, String pushTimestamp) {
        reportNotificationClicked(context, packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportThroughMessage(Context context, String packageName, String deviceId, String taskId,
                                            String seqId, String pushTimestamp) {
        report(context, "through_message", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportAdvertisement(Context context, String packageName, String deviceId, String taskId,
                                           String seqId, String pushTimestamp) {
        report(context, "advertisement", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportAdInstallPackage(Context context, String packageName, String deviceId, String taskId,
                                              String seqId, String pushTimestamp) {
        report(context, "ad_install_package", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportAdSuppressed(Context context, String packageName, String deviceId, String taskId,
                                          String seqId, String pushTimestamp) {
        report(context, "ad_suppressed", packageName, deviceId, taskId, seqId, pushTimestamp);
    }

    public static void reportTimeDisplayEvent(Context context, String packageName, int eventCode, String taskId,
                                              String deviceId) {
        // The event name is built from the code, so code 3 becomes "time_display_3"; there is no
        // sequence id or push time, and unlike the other methods, deviceId comes last in the
        // arguments.
        report(context, "time_display_" + eventCode, packageName, deviceId, taskId, null, null);
    }

    private static void report(Context context, String event, String packageName, String deviceId, String taskId,
                               String seqId, String pushTimestamp) {
        // The time-display path passes null seqId and pushTimestamp into the builder as they are.
        String data = StatsEvent.newBuilder().taskId(taskId).seqId(seqId).pushTimestamp(pushTimestamp)
                .deviceId(deviceId).build().serialize();
        // Logging happens before the intent is handed off, so each report is logged whatever
        // PushServiceStarter does with it.
        DebugLogger.i("MessageStatsReporter", event + " " + packageName + " " + data);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_DATA, data);
        // No action or component is set on the intent here; PushServiceStarter.start is left to
        // address it.
        PushServiceStarter.start(context, intent);
    }
}
