/*
 * Static validation helpers that log a message naming the checked field whenever they reject a
 * value. validateOrDefault builds on matchesPattern to fall back to a default, isWithinLimit
 * inverts isLengthWithin with a fixed limit of 256, and isMapWithinLimit bounds both the entry
 * count and the string form of a map.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.Map;
import java.util.regex.Pattern;

public class InputChecks {
    /**
     * An empty value is logged and rejected here, so matchesPattern only ever sees non-empty input
     * from this path.
     */
    public static String validateOrDefault(String name, String value, String regex, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
            return defaultValue;
        }
        return matchesPattern(name, value, regex) ? value : defaultValue;
    }

    /**
     * Returns true exactly when isLengthWithin fails: a 300-character or empty value gives true, a
     * 10-character value gives false.
     */
    public static boolean isWithinLimit(String value) {
        return !isLengthWithin(StringDecoder._se_v1("").intern(), value, 256);
    }

    /**
     * The bound is inclusive: with maxLength 256, length 256 passes and 257 fails; null or empty
     * always fails.
     */
    public static boolean isLengthWithin(String name, String value, int maxLength) {
        if (TextUtils.isEmpty(value)) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
            return false;
        } else if (value.length() <= maxLength) {
            return true;
        } else {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
            return false;
        }
    }

    /**
     * matches() requires the whole value to fit the regex, not just a substring; the pattern is
     * recompiled on every call, and a malformed regex throws PatternSyntaxException.
     */
    public static boolean matchesPattern(String name, String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
            return false;
        } else if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        } else {
            Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
            return false;
        }
    }

    /**
     * A null or empty map is rejected by the final branch, and toString() may be built twice on
     * the accepting path.
     */
    public static boolean isMapWithinLimit(Map<String, String> map) {
        if (map != null && map.size() != 0) {
            // A one-entry map holding either of two particular keys with a non-null value is
            // rejected, since get returns null for both a missing key and a null value.
            if (map.size() == 1 && (map.get(StringDecoder._se_v1("").intern()) != null
                    || map.get(StringDecoder._se_v1("").intern()) != null)) {
                Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return false;
            } else if (map.size() <= 2048 && map.toString().length() <= 204800) {
                return true;
            } else {
                Logger.log(StringDecoder._se_v1("").intern(),
                        LogBuilder.of(StringDecoder._se_v1("").intern()).append(map.size())
                                .append(StringDecoder._se_v1("").intern())
                                .append(map.toString().length()).toString());
                return false;
            }
        }
        Logger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }
}
