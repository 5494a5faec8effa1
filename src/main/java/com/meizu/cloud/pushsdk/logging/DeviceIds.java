/*
 * Derives a device identifier once and caches it in a static field. getDeviceId picks the source
 * from a system property. If the property is empty, it uses a reflective static call, falling back
 * to TelephonyManager. Otherwise it combines Build.SERIAL with an alternate id. Each source can
 * yield null.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.logging.reflect.Result;

public class DeviceIds {
    /**
     * An empty value means not yet computed; because the check is isEmpty, a null or empty result
     * is computed again on the next call.
     */
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        if (hasNoSerial()) {
            cachedDeviceId = getTelephonyDeviceId(context);
        } else {
            cachedDeviceId = buildSerialDeviceId(context);
        }

        return cachedDeviceId;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a failed property read, which getProperty reports
     * as null, also returns true.
     */
    public static boolean hasNoSerial() {
        String serial = SystemPropertyReader.getProperty(StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(serial)) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            return true;
        } else {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern() + serial);
            return false;
        }
    }

    public static String getTelephonyDeviceId(Context context) {
        String returnValue = null;
        try {
            Result<String> result = ClassHolder.forName(StringDecoder._se_v1("").intern())
                    .method(StringDecoder._se_v1("").intern(), new Class[0])
                    .invokeStatic();
            // The reflective value is used only when the call succeeded and returned non-empty
            // text; otherwise the code asks TelephonyManager, whose service lookup may give null.
            if (result.success && !TextUtils.isEmpty(result.value)) {
                returnValue = result.value;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (telephonyManager != null) {
                    returnValue = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            // Any exception along either path is printed and leaves returnValue null.
            e.printStackTrace();
        }
        return returnValue;
    }

    public static String getAltDeviceId(Context context) {
        return null;
    }

    /**
     * Appends the serial, then the alternate id with a substring removed and upper-cased, and
     * returns the result only when both parts are non-empty. For example, serial "ABC" and
     * alternate "ab12", with no match to remove, give "ABCAB12"; otherwise the method returns
     * null.
     */
    private static String buildSerialDeviceId(Context context) {
        StringBuilder result = new StringBuilder();
        String serial = Build.SERIAL;
        String logMessage = StringDecoder._se_v1("").intern() + serial;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, logMessage);
        if (!TextUtils.isEmpty(serial)) {
            result.append(serial);
            String altDeviceId = getAltDeviceId(context);
            logMessage = StringDecoder._se_v1("").intern() + altDeviceId;
            DebugLogger.e(tag, logMessage);
            if (!TextUtils.isEmpty(altDeviceId)) {
                result.append(altDeviceId.replace(StringDecoder._se_v1("").intern(), "").toUpperCase());
                return result.toString();
            }
        }
        return null;
    }
}
