/*
 * Static readers of device identifiers, namely an id from a reflected static method, the telephony
 * device id, the build serial, and the MCC/MNC pair. Where a permission is missing, a service is
 * absent or a listed exception occurs, each reader gives back empty strings instead.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceIds extends SystemInfo {
    /**
     * Reads an id through a static no-argument method looked up by reflection.
     * @return result
     */
    public static String getDeviceIdByReflection() {
        String b = StringDecoder._se_v1("").intern();
        // The id stays empty when any of the caught reflection or runtime exceptions occurs.
        String deviceId = "";
        String className = StringDecoder._se_v1("").intern();

        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(StringDecoder._se_v1("").intern());
            // A null receiver works because the looked-up method is invoked as a static one.
            Object invoke = method.invoke(null);
            deviceId = (String) invoke;
            Logger.info(b, StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException e) {
            Logger.error(b, StringDecoder._se_v1("").intern());
        } catch (AndroidRuntimeException e) {
            Logger.error(b, StringDecoder._se_v1("").intern());
        } catch (NoSuchMethodException e) {
            Logger.error(b, StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            Logger.error(b, StringDecoder._se_v1("").intern());
        } catch (IllegalArgumentException e) {
            Logger.error(b, StringDecoder._se_v1("").intern());
        } catch (InvocationTargetException e) {
            Logger.error(b, StringDecoder._se_v1("").intern());
        }

        return deviceId;
    }

    /**
     * <Telephony Device information Acquisition>
     * @param context Context
     * @return result
     */
    public static String getDeviceId(Context context) {
        // Without the permission the method returns an empty string without touching telephony.
        if (ScanGuard.lacksPermission(context, StringDecoder._se_v1("").intern())) {
            return "";
        }

        String deviceId = "";

        String serviceName = StringDecoder._se_v1("").intern();

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(serviceName);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            Logger.warn(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        }

        return deviceId;
    }

    /**
     * getSerialNumber
     * @param context Context
     * @return result
     */
    public static String getSerial(Context context) {
        String serial = android.os.Build.SERIAL;
        // Build.SERIAL is used unless it is empty or equals the decoded value. Otherwise the
        // permission-checked getBuildSerial path is tried.
        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return serial;
        }

        return getBuildSerial(context);
    }

    /**
     * getMccMnc
     * @param context Context
     * @return result
     */
    public static Pair<String, String> getMccMnc(Context context) {
        if (ScanGuard.lacksPermission(context, StringDecoder._se_v1("").intern())) {
            String func = StringDecoder._se_v1("").intern();
            String msg = StringDecoder._se_v1("").intern();
            Logger.error(func, msg);
            return new Pair<String, String>("", "");
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (tm == null) {
            return new Pair<String, String>("", "");
        }

        int simState = tm.getSimState();
        // Operator data is read only when the SIM is ready; any other SIM state gives an empty
        // pair.
        if (simState != TelephonyManager.SIM_STATE_READY) {
            return new Pair<String, String>("", "");
        }

        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator) && !TextUtils.equals(networkOperator, StringDecoder._se_v1("").intern())) {
            // The operator string is the 3-digit MCC followed by the MNC, so "46001" splits into
            // "460" and "01". A string of 3 characters or fewer gives an empty pair.
            if (networkOperator.length() > 3) {
                String mcc = networkOperator.substring(0, 3);
                String mnc = networkOperator.substring(3);
                return new Pair<String, String>(mcc, mnc);
            }
            return new Pair<String, String>("", "");
        }

        return new Pair<String, String>("", "");
    }

    /**
     * <getBuildSerial>
     * @param context Context
     * @return result
     */
    public static String getBuildSerial(Context context) {
        String tag = StringDecoder._se_v1("").intern();

        Logger.debug(tag, StringDecoder._se_v1("").intern());

        String serial = "";

        // A null context and a missing permission both return an empty string.
        if (context == null) {
            return "";
        }

        if (ScanGuard.lacksPermission(context, StringDecoder._se_v1("").intern())) {
            return "";
        }
        try {
            // Build.getSerial exists only from API 26, so older devices keep the empty serial. A
            // SecurityException is logged and also leaves it empty.
            if (Build.VERSION.SDK_INT >= 26) {
                serial = Build.getSerial();
            }
        } catch (SecurityException e) {
            Logger.error(tag, StringDecoder._se_v1("").intern());
        }

        return serial;
    }

}
