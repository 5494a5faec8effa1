package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** One-picture style: shown as the plain notification (pictures are not fetched). */
public class PurePictureNotification extends BasePushNotification {
    public PurePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
