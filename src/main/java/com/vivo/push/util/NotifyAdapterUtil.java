/*
 * Wraps the system NotificationManager for push messages. A notification is posted with its
 * message id cast to int as the notification id, and the same id is used to find and withdraw it.
 * Posting with an id that is already showing replaces that notification.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.vivo.push.model.InsideNotificationItem;

/** Posts, cancels and withdraws the push notifications (id = message id). */
public final class NotifyAdapterUtil {
    public static final String CHANNEL_ID = "vivo_push_channel";

    private NotifyAdapterUtil() {
    }

    private static NotificationManager nm(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void showNotification(Context context, InsideNotificationItem item, Bitmap icon, Bitmap picture) {
        NotificationManager nm = nm(context);
        if (nm == null || item == null) return;
        Notification.Builder b;
        // From API 26 a notification needs a channel. Creating it on every call is allowed because
        // the system keeps an existing channel with the same id and at most updates its name.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL_ID);
        } else {
            b = new Notification.Builder(context);
        }
        // Falls back to a system chat icon when the app has no icon, because the system rejects a
        // notification without a small icon.
        b.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setAutoCancel(true);
        if (icon != null) b.setLargeIcon(icon);
        if (picture != null) b.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        // The id keeps only the low 32 bits of the message id, e.g. 4294967301 becomes 5, so those
        // two message ids share one notification.
        nm.notify((int) item.getMsgId(), b.build());
    }

    /** Cancels all of this app's push notifications. */
    public static void cancelNotify(Context context) {
        NotificationManager nm = nm(context);
        // cancelAll removes every notification this app posted through the manager, not only those
        // tied to a message id.
        if (nm != null) nm.cancelAll();
    }

    /** Withdraws the notification of a message; true when it was showing. */
    public static boolean repealNotifyById(Context context, long messageId) {
        NotificationManager nm = nm(context);
        if (nm == null) return false;
        int id = (int) messageId;
        boolean found = false;
        // getActiveNotifications exists from API 23 only. On older systems the notification can't
        // be looked up, so the cancel always runs and true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                if (n.getId() == id) found = true;
            }
        } else {
            found = true;
        }
        if (found) nm.cancel(id);
        return found;
    }
}
