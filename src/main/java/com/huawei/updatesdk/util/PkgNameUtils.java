package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.stringtable.StringTable;

public final class PkgNameUtils {
    private PkgNameUtils() {
    }

    // The installed package a name stands for (through StringTable's mapping), or null when none is installed.
    public static String resolvePkgName(Context context, String name) {
        String pkgName = StringTable.resolve(name);
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return pkgName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
