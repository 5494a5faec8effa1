/*
 * Builds a user-agent string from a caller-supplied format fragment plus package, version, OS and
 * device details. When no context is given, it falls back to a short form that holds only the SDK
 * name.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {
    public static String getSdkName() {
        return StringDecoder._se_v1("").intern();
    }

    public static String getAppVersion(Context ctx) {
        if (ctx == null) {
            return "";
        }
        PackageManager pm = ctx.getPackageManager();
        try {
            // Returns the package's versionName. A missing package or a null context yields an
            // empty string.
            return pm.getPackageInfo(ctx.getPackageName(), 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder._se_v1("").intern(), "", e);
            return "";
        }
    }

    public static String buildUserAgent(Context ctx, String userAgentFormat, String app) {
        if (ctx == null) {
            return String.format(Locale.ROOT, userAgentFormat + StringDecoder._se_v1("").intern(),
                    getSdkName());
        }
        String packageName = ctx.getPackageName();
        String appVersion = getAppVersion(ctx);
        String depth1 = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String sdkName = getSdkName();
        if (TextUtils.isEmpty(app)) {
            app = StringDecoder._se_v1("").intern();
        }
        // userAgentFormat is spliced into the format pattern itself, so any % signs in it act as
        // specifiers. The arguments are passed in the order package, app version, OS release,
        // device model, SDK name, app.
        return String.format(Locale.ROOT, StringDecoder._se_v1("").intern() + userAgentFormat + StringDecoder._se_v1("").intern(), packageName,
                appVersion, depth1, model, sdkName, app);
    }

    public static String getUserAgent(Context ctx, String userAgentFormat, String app) {
        return buildUserAgent(ctx, userAgentFormat, app);
    }
}
