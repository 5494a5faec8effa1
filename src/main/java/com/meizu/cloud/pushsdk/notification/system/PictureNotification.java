package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BasePushNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** System style, picture layout: shown as the standard layout (pictures are not fetched). */
public class PictureNotification extends BasePushNotification {
    public PictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
