package com.huawei.updatesdk.core.support.device.property;

import android.text.TextUtils;

import java.lang.reflect.Method;

// Reads system properties (android.os.SystemProperties, which the SDK doesn't expose).
public final class PropertyReader {
    private PropertyReader() {
    }

    public static String getString(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        String value = getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
