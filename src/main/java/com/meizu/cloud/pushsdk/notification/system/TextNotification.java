/*
 * Notification whose expanded view shows the message's full content, by overriding the base
 * class's applyStyle hook while the base class builds everything else.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.BasePushNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** System style, expandable text: the whole content when expanded. */
public class TextNotification extends BasePushNotification {
    public TextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }

    @Override
    protected void applyStyle(Notification.Builder nb, MessageV3 message) {
        // BigTextStyle shows the whole content when expanded, where the collapsed view may cut it
        // short.
        nb.setStyle(new Notification.BigTextStyle().bigText(message.getContent()));
    }
}
