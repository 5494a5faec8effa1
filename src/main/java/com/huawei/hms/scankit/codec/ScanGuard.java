/*
 * Static checks that each return true when something should count as stale, missing or too big: a
 * cached save time older than twelve hours, a permission not granted, an oversized file in the
 * app's files directory, or a stored time that is expired or unparseable. The methods share no
 * state and are independent of each other. Failures are logged through Logger before returning.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.File;

public class ScanGuard {
    // 12 hours
    private static final long CACHE_EXPIRY_MS = 43200000L;

    /**
     * With no saved value the default of -1 makes the elapsed time far exceed the limit, so a
     * cache that was never saved counts as stale; an age of exactly 12 hours still counts as
     * fresh.
     */
    public static boolean isCacheStale(Context context) {
        long lastSaved = PreferenceHelper.getLong(context,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                -1L);
        return System.currentTimeMillis() - lastSaved > CACHE_EXPIRY_MS;
    }

    public static boolean lacksPermission(Context context, String permission) {
        // A null context is reported as lacking the permission instead of throwing.
        if (context == null) {
            return true;
        }
        boolean result;
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Context.checkSelfPermission exists only from API 23, so older releases ask the
        // PackageManager about this app's own package; both paths log the same warning on denial.
        if (Build.VERSION.SDK_INT < 23) {
            int check = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (check != PackageManager.PERMISSION_GRANTED) {
                Logger.logWarning(tag, message);
                result = true;
            } else {
                result = false;
            }
        } else {
            int checkSelfPermission = context.checkSelfPermission(permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.logWarning(tag, message);
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static boolean isFileTooLarge(Context context, String name, int maxAllowed) {
        String infix = PreferenceHelper.getPrefsName(context, name);
        String fullName = infix + StringDecoder._se_v1("").intern();
        File target = new File(context.getFilesDir(), StringDecoder._se_v1("").intern() + fullName);
        // File.length() returns 0 for a missing file, so an absent file is never too large; 5000
        // bytes against maxAllowed 4096 logs both numbers and returns true.
        long actual = target.length();
        if (actual > maxAllowed) {
            Object[] formatArgs = new Object[]{actual, maxAllowed};
            String report = StringDecoder._se_v1("").intern();
            Logger.logError(StringDecoder._se_v1("").intern(), String.format(report, formatArgs));
            return true;
        }
        return false;
    }

    public static boolean isTimestampExpired(String stored, long current, long ttl) {
        // Null, empty and non-numeric input all count as expired; otherwise the age must exceed
        // ttl strictly, so saved 1000, current 1500 and ttl 500 gives false.
        if (TextUtils.isEmpty(stored)) {
            return true;
        }
        try {
            long saved = Long.parseLong(stored);
            return current - saved > ttl;
        } catch (NumberFormatException ex) {
            Logger.logWarning(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }
    }
}
