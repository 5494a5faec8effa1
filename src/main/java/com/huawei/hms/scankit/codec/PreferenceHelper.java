/*
 * Static wrappers over Android SharedPreferences, with the file name built from serviceName, the
 * app package name and an optional version text. Each accessor rejects a null context or an empty
 * serviceName or key: it logs an error and then writes nothing or returns the caller's default.
 * Writes use commit, so they are synchronous.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

public class PreferenceHelper {
    /**
     * The name is prefix + serviceName + separator + packageName, plus separator + version only
     * when the version text is non-empty. For example, service "s", package "p.q" and version "v"
     * give prefix+"s"+sep+"p.q"+sep+"v". Changing the version text points every helper at another
     * file, so data written earlier is no longer read.
     */
    public static String getPrefsName(Context context, String serviceName) {
        String packageName = context.getPackageName();
        String version = CacheHelper.getText(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        boolean empty = TextUtils.isEmpty(version);
        String prefix = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        return empty ? prefix + serviceName + separator + packageName : prefix + serviceName + separator + packageName + separator + version;
    }

    public static void putLong(Context context, String serviceName, String key, long value) {
        if (context == null || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(key)) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences preferences = getPreferences(context, serviceName);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            // commit blocks until the write finishes, and its boolean success result is ignored
            // here and in putString.
            editor.commit();
        }
    }

    public static void putString(Context context, String serviceName, String key, String value) {
        if (context == null || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(key)) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        SharedPreferences preferences = getPreferences(context, serviceName);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key,value);
            editor.commit();
        }
    }

    /**
     * Null keys only log an error. A call with no keys passes an empty array, so
     * clearKeys(context, name) wipes the whole file.
     */
    public static void clearKeys(Context context, String serviceName, String... keys) {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (context != null && !TextUtils.isEmpty(serviceName)) {
            if (keys != null) {
                SharedPreferences preferences = getPreferences(context, serviceName);
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // An empty key list clears the whole file
                    if (keys.length == 0) {
                        editor.clear();
                        editor.commit();
                    } else {
                        for (String key : keys) {
                            // Absent keys are skipped, and each present key is removed and
                            // committed on its own.
                            if (preferences.contains(key)) {
                                editor.remove(key);
                                editor.commit();
                            }
                        }
                    }
                }
                return;
            }
            // Reached only when keys is null, while the else branch handles a null context or an
            // empty serviceName.
            message = StringDecoder._se_v1("").intern();
        } else {
            message = StringDecoder._se_v1("").intern();
        }
        Logger.error(tag, message);
    }

    public static long getLong(Context context, String serviceName, String key, long defValue) {
        if (context == null || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(key)) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return defValue;
        }
        SharedPreferences preferences = getPreferences(context, serviceName);
        if (preferences != null) {
            return preferences.getLong(key, defValue);
        }
        return defValue;
    }

    public static SharedPreferences getPreferences(Context context, String serviceName) {
        // Mode 0 is Context.MODE_PRIVATE. The context is not checked here, so callers must pass a
        // non-null one, as the public accessors do.
        return context.getSharedPreferences(getPrefsName(context, serviceName), 0);
    }

    public static String getString(Context context, String serviceName, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(key)) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return defValue;
        }
        SharedPreferences preferences = getPreferences(context, serviceName);
        if (preferences != null) {
            // SharedPreferences.getString throws ClassCastException if the key holds a value of
            // another type, for example one written by putLong.
            return preferences.getString(key, defValue);
        }
        return defValue;
    }
}
