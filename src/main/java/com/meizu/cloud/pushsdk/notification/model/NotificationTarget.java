package com.meizu.cloud.pushsdk.notification.model;

import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Where a message's notification is posted: its id and tag (the key), both from the task id. */
public class NotificationTarget {
    private final int notifyId;
    private final String notifyKey;

    private NotificationTarget(int notifyId, String notifyKey) {
        this.notifyId = notifyId;
        this.notifyKey = notifyKey;
    }

    public static NotificationTarget from(MessageV3 message) {
        if (message == null || TextUtils.isEmpty(message.getTaskId())) {
            return null;
        }
        return new NotificationTarget(message.getTaskId().hashCode() & 0x7fffffff, message.getTaskId());
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
