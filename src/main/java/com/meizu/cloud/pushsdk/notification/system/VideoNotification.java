package com.meizu.cloud.pushsdk.notification.system;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.BasePushNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Video layout: shown as the standard layout (videos are not played). */
public class VideoNotification extends BasePushNotification {
    public VideoNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
