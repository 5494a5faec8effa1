package com.meizu.cloud.pushsdk.handler.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Posts and cancels the push notifications of this app. */
public class NotificationShower {
    private final NotificationManager manager;

    public NotificationShower(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show(String tag, int id, Notification notification) {
        manager.notify(tag, id, notification);
    }

    /** Cancels the notification with this id, whatever its tag. */
    public void cancelNotification(int id) {
        for (android.service.notification.StatusBarNotification n : manager.getActiveNotifications()) {
            if (n.getId() == id) {
                manager.cancel(n.getTag(), id);
            }
        }
    }
}
