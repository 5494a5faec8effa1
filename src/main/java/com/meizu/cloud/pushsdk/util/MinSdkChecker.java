package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** Platform feature checks of the push SDK. */
public class MinSdkChecker {
    /** Notification small icons from a drawable (Icon) exist from API 23. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether the package takes a message as its JSON string (this app does; others get the parcel). */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return context.getPackageName().equals(packageName);
    }
}
