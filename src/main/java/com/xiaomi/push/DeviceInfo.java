package com.xiaomi.push;

import android.os.Build;

import java.util.UUID;

/** Device facts for the stats records. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    // True on a release ("user") build of the system.
    public static boolean isUserBuild() {
        return "user".equals(Build.TYPE);
    }

    // A device id derived from the system build.
    public static String getDeviceId() {
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.HARDWARE).getBytes()).toString();
    }
}
