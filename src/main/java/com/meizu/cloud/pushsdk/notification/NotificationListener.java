package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Shows a push message as a notification. */
public interface NotificationListener {
    void show(MessageV3 message);
}
