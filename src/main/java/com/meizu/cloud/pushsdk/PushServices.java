/*
 * Holds one process-wide NotificationShower, created together with the singleton from the
 * application context.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.notification.NotificationShower;

/** Shared services of the push SDK in this process. */
public class PushServices {
    private static PushServices instance;
    /**
     * Final, so every caller of getNotificationShower shares the same shower.
     */
    private final NotificationShower notificationShower;

    private PushServices(Context context) {
        notificationShower = new NotificationShower(context.getApplicationContext());
    }

    public static synchronized PushServices getInstance(Context context) {
        // The first caller's context builds the instance; later contexts are ignored.
        if (instance == null) {
            instance = new PushServices(context);
        }
        return instance;
    }

    public NotificationShower getNotificationShower() {
        return notificationShower;
    }
}
