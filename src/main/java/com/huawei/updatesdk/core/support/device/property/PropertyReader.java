/*
 * Reads system properties by their key through SystemPropUtils. getInt reads the string with an
 * empty default and then parses it, so a missing value and an unparsable one both give the
 * caller's default.
 */
package com.huawei.updatesdk.core.support.device.property;

import android.text.TextUtils;

import com.huawei.hms.framework.common.SystemPropUtils;

// Reads system properties (android.os.SystemProperties, which the SDK doesn't expose).
public final class PropertyReader {
    private PropertyReader() {
    }

    public static String getString(String key, String defaultValue) {
        return SystemPropUtils.getProperty("get", key, "android.os.SystemProperties", defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        String value = getString(key, "");
        if (TextUtils.isEmpty(value)) {
            // An empty value counts as missing, so a property set to "" yields the default.
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed first: " 12 " gives 12, while "abc" or "1.5" gives
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
