/*
 * Reads and writes per-package push state in SharedPreferences: prefs picks the file named by the
 * fixed prefix plus the package, so the same key can hold different values for different packages.
 * Every value read has a default for a missing key, and every setter writes with apply(), which
 * updates memory at once and saves to disk asynchronously.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Per-package push state kept in the app's preferences (one file per package name; no name: the app's own). */
public class PackageUtils {
    private static final String PREFS_PREFIX = "mz_push_preference_";
    private static final String KEY_PUSH_ID = "push_id";
    private static final String KEY_EXPIRE_TIME = "push_id_expire_time";
    private static final String KEY_NOTIFICATION_SWITCH = "switch_notification_message";
    private static final String KEY_THROUGH_SWITCH = "switch_through_message";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_CHECK = "token_check";
    private static final String KEY_PACKAGE_FLAG = "package_flag";
    private static final String KEY_PACKAGE_TIME = "package_time";
    private static final String KEY_STRING_VALUE = "string_value";
    private static final String KEY_INT_VALUE = "int_value";

    private static SharedPreferences prefs(Context context, String packageName) {
        // For example, package "com.example.app" maps to the file
        // mz_push_preference_com.example.app, and null or "" resolves to the calling app's own
        // package, so both forms share one file.
        return context.getSharedPreferences(PREFS_PREFIX
                + (TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName), Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context, String packageName) {
        // A missing push id reads as the empty string.
        return prefs(context, packageName).getString(KEY_PUSH_ID, "");
    }

    public static void setPushId(Context context, String pushId, String packageName) {
        prefs(context, packageName).edit().putString(KEY_PUSH_ID, pushId).apply();
    }

    /** Seconds since the epoch when the stored push id stops being valid. */
    public static int getExpireTime(Context context, String packageName) {
        // Defaults to 0 when nothing is stored.
        return prefs(context, packageName).getInt(KEY_EXPIRE_TIME, 0);
    }

    public static void setExpireTime(Context context, int expireTime, String packageName) {
        prefs(context, packageName).edit().putInt(KEY_EXPIRE_TIME, expireTime).apply();
    }

    public static boolean isNotificationMessageSwitchOn(Context context, String packageName) {
        // Both switches default to on, so a package with no stored choice gets notification and
        // pass-through messages; isNotificationMessageSwitchSet tells that default apart from a
        // stored true.
        return prefs(context, packageName).getBoolean(KEY_NOTIFICATION_SWITCH, true);
    }

    public static boolean isNotificationMessageSwitchSet(Context context, String packageName) {
        // contains reports whether a value was ever stored, whatever that value is.
        return prefs(context, packageName).contains(KEY_NOTIFICATION_SWITCH);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(KEY_NOTIFICATION_SWITCH, on).apply();
    }

    public static boolean isThroughMessageSwitchOn(Context context, String packageName) {
        // Same default of on as the notification switch; isThroughMessageSwitchSet tells a stored
        // choice apart from the default.
        return prefs(context, packageName).getBoolean(KEY_THROUGH_SWITCH, true);
    }

    public static boolean isThroughMessageSwitchSet(Context context, String packageName) {
        return prefs(context, packageName).contains(KEY_THROUGH_SWITCH);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(KEY_THROUGH_SWITCH, on).apply();
    }

    public static String getAlias(Context context, String packageName) {
        // No stored alias reads as the empty string.
        return prefs(context, packageName).getString(KEY_ALIAS, "");
    }

    /**
     * Stores the alias as given; a null alias removes the key, so getAlias then returns the empty
     * string.
     */
    public static void saveAlias(Context context, String packageName, String alias) {
        prefs(context, packageName).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static String getToken(Context context, String packageName) {
        return prefs(context, packageName).getString(KEY_TOKEN, "");
    }

    public static void putToken(Context context, String packageName, String token) {
        prefs(context, packageName).edit().putString(KEY_TOKEN, token).apply();
    }

    public static boolean needsTokenCheck(Context context, String packageName) {
        // Defaults to true, so a token check is wanted until setNeedsTokenCheck stores false.
        return prefs(context, packageName).getBoolean(KEY_TOKEN_CHECK, true);
    }

    public static void setNeedsTokenCheck(Context context, String packageName, boolean check) {
        prefs(context, packageName).edit().putBoolean(KEY_TOKEN_CHECK, check).apply();
    }

    public static boolean getPackageFlag(Context context, String packageName) {
        // The flag defaults to false, and the record time to 0, until saved.
        return prefs(context, packageName).getBoolean(KEY_PACKAGE_FLAG, false);
    }

    public static void setPackageFlag(Context context, String packageName, boolean flag) {
        prefs(context, packageName).edit().putBoolean(KEY_PACKAGE_FLAG, flag).apply();
    }

    public static long getPackageRecordTime(Context context, String packageName) {
        return prefs(context, packageName).getLong(KEY_PACKAGE_TIME, 0);
    }

    public static void savePackageTime(Context context, String packageName, long time) {
        prefs(context, packageName).edit().putLong(KEY_PACKAGE_TIME, time).apply();
    }

    public static void saveStringValue(Context context, String value, String packageName) {
        // Each package has one generic string slot and one generic int slot, so each save replaces
        // the last value of its kind.
        prefs(context, packageName).edit().putString(KEY_STRING_VALUE, value).apply();
    }

    public static void saveIntValue(Context context, int value, String packageName) {
        prefs(context, packageName).edit().putInt(KEY_INT_VALUE, value).apply();
    }
}
