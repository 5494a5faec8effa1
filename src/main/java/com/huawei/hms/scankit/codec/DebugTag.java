/*
 * Returns a decoded tag string when DEBUG is set and an empty string otherwise.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

public class DebugTag {
    public static final Boolean DEBUG = false;

    public static String debugTag() {
        if (DEBUG.booleanValue()) {
            return StringDecoder.decode("").intern();
        }
        return "";
    }
}
