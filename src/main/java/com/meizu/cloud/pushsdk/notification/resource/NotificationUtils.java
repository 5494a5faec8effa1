package com.meizu.cloud.pushsdk.notification.resource;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/** Cancels the push notifications this app has posted: all, by id, or by tag. */
public class NotificationUtils {
    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void clearAllNotification(Context context) {
        manager(context).cancelAll();
    }

    /** Notifications are posted by this app, so a package's notifications are all of its active ones. */
    public static void clearPackageNotification(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context.getPackageName().equals(packageName)) {
            manager(context).cancelAll();
        }
    }

    public static void clearNotificationById(Context context, String packageName, int id) {
        NotificationManager nm = manager(context);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (n.getId() == id) {
                nm.cancel(n.getTag(), id);
            }
        }
    }

    public static void clearNotificationByTag(Context context, String packageName, String tag) {
        NotificationManager nm = manager(context);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (tag != null && tag.equals(n.getTag())) {
                nm.cancel(n.getTag(), n.getId());
            }
        }
    }
}
