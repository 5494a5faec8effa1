/*
 * Vendor standard-layout notification; it passes the context and builder to StandardNotification
 * and adds nothing of its own.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.system.StandardNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Vendor style, standard layout. */
public class FlymeStandardNotification extends StandardNotification {
    public FlymeStandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
