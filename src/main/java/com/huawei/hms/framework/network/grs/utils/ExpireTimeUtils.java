/*
 * Compares an absolute expiry time in wall-clock milliseconds against the current time. A null
 * expiry always counts as expired.
 */
package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpireTimeUtils {
    private static final String TAG = "";

    public static boolean isExpired(Long expireTime) {
        if (expireTime == null) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long currentTime = System.currentTimeMillis();
            // Equal times count as not expired. For example, expiry 1000 at current time 1000
            // gives 0, which is not below zero.
            if (expireTime - currentTime < 0) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                return true;
            }
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return true;
        }
    }

    /**
     * Reports true when the expiry falls before now plus the given margin. For example, expiry
     * 5000, now 3000 and duration 2500 give 5000 - 5500 < 0, so it counts as expiring.
     */
    public static boolean isExpiringWithin(Long expireTime, long duration) {
        if (expireTime == null) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long currentTime = System.currentTimeMillis();
            if (expireTime - (currentTime + duration) < 0) {
                return true;
            }
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return true;
        }
    }
}
