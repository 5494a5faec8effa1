package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** Platform feature checks of the push SDK. */
public class MinSdkChecker {
    /** Notification small icons from a drawable (Icon) exist from API 23. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
