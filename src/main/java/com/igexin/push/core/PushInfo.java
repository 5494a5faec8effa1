package com.igexin.push.core;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The app's identity in the client's records: package and version. */
public final class PushInfo {

    private PushInfo() {
    }

    /** "package|versionName|versionCode" of the app; "" without a context. */
    public static String getInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + "|" + info.versionName + "|" + info.versionCode;
        } catch (Throwable t) {
            return context.getPackageName();
        }
    }

    public static final class Loader {
        /** Makes sure the app's context is known before the info is read. */
        public static void prepare() {
            if (PushConfig.appContext == null && AppContextHolder.appContext != null) {
                PushConfig.appContext = AppContextHolder.appContext;
            }
        }
    }
}
