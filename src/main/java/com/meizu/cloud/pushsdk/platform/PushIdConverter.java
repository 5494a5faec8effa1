package com.meizu.cloud.pushsdk.platform;

import java.util.Locale;

/**
 * Second form of a stored push id for the device-id prefix check: the device id part is kept upper-case
 * (as DeviceIds builds it), so an id stored in lower case is compared in upper case.
 */
public class PushIdConverter {
    public static String convert(String pushId) {
        return pushId == null ? null : pushId.toUpperCase(Locale.US);
    }
}
