/*
 * Posts the base notification unchanged, since it keeps the base class's empty applyStyle.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Plain notification: title and text. */
public class DefaultNotification extends BasePushNotification {
    public DefaultNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
