/*
 * Vendor picture-layout notification; it passes the context and builder to PictureNotification and
 * adds nothing of its own.
 */
package com.meizu.cloud.pushsdk.notification.flyme;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.system.PictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

/** Vendor style, picture layout. */
public class FlymePictureNotification extends PictureNotification {
    public FlymePictureNotification(Context context, PushNotificationBuilder builder) {
        super(context, builder);
    }
}
