/*
 * Vendor expandable-text notification; it passes the context and builder to TextNotification and
 * adds nothing of its own.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.system.TextNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Vendor style, expandable text. */
public class FlymeTextNotification extends TextNotification {
    public FlymeTextNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
