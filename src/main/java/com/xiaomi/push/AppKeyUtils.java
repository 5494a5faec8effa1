package com.xiaomi.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app key for the stats, from the manifest's meta-data "stats_app_key" (null when absent). */
public final class AppKeyUtils {

    private AppKeyUtils() {
    }

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("stats_app_key");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
