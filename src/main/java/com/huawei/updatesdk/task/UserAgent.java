/*
 * Builds and caches a user-agent string from the app's package name, its installed version name
 * and the device brand. The first successful call stores the result in a static field. Later calls
 * return it without querying the PackageManager. A failure is logged and returns null without
 * caching, so the next call tries again.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.log.UpdateLog;

public final class UserAgent {
    private static String userAgent;

    public static String getUserAgent() {
        // There is no lock, so concurrent first calls may each build the string, and each stores
        // the same text.
        if (userAgent != null) {
            return userAgent;
        }
        Context context = AppContextHolder.getInstance().getContext();
        try {
            String str = context.getPackageName();
            // Flags 0 requests no extra package fields, and versionName is appended directly after
            // the package name with no separator.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                str = str + packageInfo.versionName;
            }
            String brand;
            // A null or empty BRAND falls back to a fixed substitute string.
            if (!TextUtils.isEmpty(Build.BRAND)) {
                brand = Build.BRAND;
            } else {
                brand = StringDecoder._se_v1("").intern();
            }
            String intern = StringDecoder._se_v1("").intern();
            userAgent = str + intern + brand;
            return userAgent;
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern();
            message = message + e.toString();
            String tag = StringDecoder._se_v1("").intern();
            UpdateLog.error(tag, message);
            return null;
        }
    }
}
