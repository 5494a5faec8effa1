/*
 * Gathers device facts for stats events: OS release, model and brand straight from Build, and a
 * value read by reflection. It also gives a network class label from ConnectivityManager and
 * TelephonyManager, the operator code, and a country code from CountryCodeResolver. Every method
 * is static and keeps no state, and the Context-taking ones look up system services on each call.
 * The service, class and label names all come from StringDecoder.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.Method;

public class DeviceUtils {

    /**
     * Returns an empty string without reading any device state.
     */
    public static String emptyString() {
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Calls a static one-String-argument method found by reflection, passing the key; the class
     * object is given as receiver, which a static invoke ignores.
     */
    public static String getSystemProperty() {
        String className = StringDecoder._se_v1("").intern();
        String methodName = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        try {
            final Class<?> clz = Class.forName(className);
            final Method get = clz.getDeclaredMethod(methodName, String.class);

            final Object value = get.invoke(clz, key);
            return (String) value;
        } catch (ClassNotFoundException | NoSuchMethodException nse) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern()));
        // With no active network the final else branch supplies the fallback label.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        String sub;
        // Wi-Fi gets a fixed label, mobile is classed below by the telephony network type, and
        // anything else falls to the fallback.
        if (null != activeNetworkInfo && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            sub = StringDecoder._se_v1("").intern();
        } else if (null != activeNetworkInfo && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            sub = activeNetworkInfo.getSubtypeName();
            int currentNetworkType = ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkType();
            // GPRS, EDGE, CDMA, 1xRTT and iDEN share one label, LTE has its own, the HSPA and EVDO
            // family share a third and UMTS has a fourth; these cases return at once.
            switch (currentNetworkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return StringDecoder._se_v1("").intern();
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return StringDecoder._se_v1("").intern();
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return StringDecoder._se_v1("").intern();
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return StringDecoder._se_v1("").intern();
                // Unlisted types fall out of the switch and return the NetworkInfo subtype name
                // unchanged unless the check below rewrites it.
                default:
                    // Some subtype names are mapped to the same class as the known 3G types
                    if (sub.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                            || sub.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                            || sub.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                        sub = StringDecoder._se_v1("").intern();
                    }
            }
        } else {
            sub = StringDecoder._se_v1("").intern();
        }
        return sub;
    }

    public static String getNetworkOperator(Context context) {
        // Returns the numeric MCC+MNC code TelephonyManager reports for the registered operator,
        // looked up fresh on each call.
        return ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperator();
    }

    public static String getCountryCode(Context context, boolean first) {
        // A new resolver is built per call with the given flag, so nothing is cached here.
        CountryCodeResolver resolver = new CountryCodeResolver(context, first);
        String country = resolver.getCountryCode();
        return country;
    }
}
