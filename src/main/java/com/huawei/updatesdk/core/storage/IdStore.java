/*
 * Checks whether a device property matches an expected id, caching the last value read so that a
 * matching id skips further property reads.
 */
package com.huawei.updatesdk.core.storage;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.core.support.device.property.PropertyReader;
import com.huawei.updatesdk.log.UpdateLog;

public class IdStore {
    private static String cachedId = "";

    public static boolean checkId() {
        String computedId;
        String storedId = cachedId;
        String expectedId = StringDecoder._se_v1("").intern();
        if (expectedId.equals(storedId)) {
            return true;
        }
        computedId = PropertyReader.getString(StringDecoder._se_v1("").intern(), "");
        // The value is cached even when it does not match, so a mismatch is read again on the next
        // call.
        cachedId = computedId;
        UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + computedId);
        if (!TextUtils.isEmpty(computedId)) {
            return expectedId.equals(computedId);
        }
        return false;
    }
}
