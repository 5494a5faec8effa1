package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/** Package look-ups for the push area: which app is the push service, and whether a package is there. */
public final class PackageUtils {
    /** The phone's push service app (the host that the commands go to). */
    public static final String PUSH_SERVICE_PACKAGE = "com.vivo.pushservice";
    /** The action that the push service's service answers. */
    public static final String PUSH_SERVICE_ACTION = "com.vivo.pushservice.action.PUSH_SERVICE";

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_MISSING = 0;
    public static final int STATE_INSTALLED = 1;

    private PackageUtils() {
    }

    /** True when the package is the push service app, or declares a service for the push service action. */
    public static boolean isPushServicePackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) return false;
        if (PUSH_SERVICE_PACKAGE.equals(packageName)) return true;
        try {
            Intent intent = new Intent(PUSH_SERVICE_ACTION);
            intent.setPackage(packageName);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 576);
            return services != null && !services.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** 1 when the package is installed, 0 when not, -1 when it can't be told. */
    public static int getPackageState(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return STATE_UNKNOWN;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return STATE_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return STATE_MISSING;
        } catch (Exception e) {
            return STATE_UNKNOWN;
        }
    }

    /** The push service app when installed (restricted when disabled), else null. */
    public static com.vivo.push.model.PushPackageInfo getPushPackageInfo(Context context) {
        try {
            android.content.pm.ApplicationInfo ai = context.getPackageManager().getApplicationInfo(PUSH_SERVICE_PACKAGE, 0);
            return new com.vivo.push.model.PushPackageInfo(PUSH_SERVICE_PACKAGE, !ai.enabled);
        } catch (Exception e) {
            return null;
        }
    }

    /** The push service's package name. */
    public static String getPushServicePackage(Context context) {
        return PUSH_SERVICE_PACKAGE;
    }

    /** True when the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        return getPackageState(context, packageName) == STATE_INSTALLED;
    }
}
