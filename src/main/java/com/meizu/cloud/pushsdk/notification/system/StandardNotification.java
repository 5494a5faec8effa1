/*
 * Standard-layout notification adding nothing to BasePushNotification: its constructor only passes
 * the context and builder up, so the base class does all the building.
 */
package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BasePushNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** System style, standard layout: title and text. */
public class StandardNotification extends BasePushNotification {
    public StandardNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
