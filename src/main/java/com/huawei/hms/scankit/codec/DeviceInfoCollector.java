/*
 * Gathers app and device details into a Bundle: package name, app label, a fixed value pair, a
 * joined value, a Settings.Secure flag and a country code from CountryCodeResolver. The Context is
 * held through a WeakReference, so buildBundle returns null once it has been collected.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.ref.WeakReference;

public class DeviceInfoCollector {

    private static final String TAG = "";

    private WeakReference<Context> contextRef;

    public DeviceInfoCollector(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private static String getAppLabel(final Context context) {
        String label;
        // A NameNotFoundException is logged and yields an empty label instead of an exception.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(),
                0).applicationInfo;
            label = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, StringDecoder._se_v1("").intern());
            label = "";
        }
        return label;
    }

    public final Bundle buildBundle() {
        if (contextRef.get() == null) {
            return null;
        }
        // 建立一个Bundle对象
        Bundle extras = new Bundle(); // 存放数据

        // 添加包名称
        String packageName = contextRef.get().getPackageName() == null ? StringDecoder._se_v1("").intern() :
        contextRef.get().getPackageName();
        // A null package name is replaced by a fixed fallback before it is stored.
        extras.putString(StringDecoder._se_v1("").intern(), packageName);
        extras.putString(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
        String joinedValue = StringDecoder._se_v1("").intern() +
            StringDecoder._se_v1("").intern();
        extras.putString(StringDecoder._se_v1("").intern(), joinedValue);

        // The label may be empty. The secure flag below is true only when the setting reads
        // exactly 1; an absent setting defaults to 0 and gives false.
        String appName = getAppLabel(contextRef.get());
        // 添加软件名称
        extras.putString(StringDecoder._se_v1("").intern(), appName);
        // 系统安全设置项是否开启
        extras.putBoolean(StringDecoder._se_v1("").intern(),
            Settings.Secure.getInt(contextRef.get().getContentResolver(),
                StringDecoder._se_v1("").intern(), 0) == 1);

        // A new resolver is built on each call, with false as its second argument.
        String code = new CountryCodeResolver(contextRef.get(), false).getCountryCode();
        extras.putString(StringDecoder._se_v1("").intern(), code);
        return extras;
    }
}
