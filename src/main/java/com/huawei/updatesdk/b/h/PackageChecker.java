/*
 * A context and a package name are both needed: without them the answer is false. A package the
 * package manager cannot find also gives false, not an exception.
 */
package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

// Whether a package is installed (and, when asked, part of the system image).
public class PackageChecker {
    public static boolean isInstalled(Context context, String pkgName, boolean systemOnly) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            // With systemOnly false, any installed package passes. With it true, the FLAG_SYSTEM
            // bit must be set, so an app the user installed gives false.
            return !systemOnly || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
