/*
 * Gathers device, network and caller details for reporting. fromBundle turns a caller's Bundle
 * into an AppInfo, the small getters read build, telephony and connectivity state from the
 * platform, and toMap flattens a DeviceProfile into an ordered string map. Every method is static
 * and the class holds no state beyond TAG, so the calls can come in any order. The Context-based
 * getters return a fallback string for a null Context instead of throwing. getSystemProperty reads
 * one property through reflection.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class DeviceInfo {
    public static final String TAG;

    static {
        TAG = "";
    }

    /**
     * A null bundle yields a default-constructed AppInfo. Otherwise each field is read by its key,
     * and a missing boolean key reads as false because Bundle.getBoolean defaults to false.
     */
    public static AppInfo fromBundle(Context context, Bundle bundle) {
        if(bundle != null) {
            String packageName = bundle.getString(StringDecoder._se_v1("").intern());
            // 未提供包名时使用当前应用的包名
            if(packageName == null || packageName.equals("")) {
                SafeLog.logWarn(DeviceInfo.TAG, StringDecoder._se_v1("").intern());
                packageName = context.getPackageName();
            }

            // Unlike the package name, these strings are passed through as read, so each may be
            // null when its key is absent from the bundle.
            String appId = bundle.getString(StringDecoder._se_v1("").intern());
            String appVersion = bundle.getString(StringDecoder._se_v1("").intern());
            String sdkVersion = bundle.getString(StringDecoder._se_v1("").intern());
            Boolean enabled = Boolean.valueOf(bundle.getBoolean(StringDecoder._se_v1("").intern()));
            String serviceName = bundle.getString(StringDecoder._se_v1("").intern());
            return new AppInfo(packageName, appId, appVersion, sdkVersion, enabled.booleanValue(), serviceName);
        }
        else {
            return new AppInfo();
        }
    }
	
    public static String getDefaultString() {
        return StringDecoder._se_v1("").intern();
    }

    public static String getDefaultValue() {
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkOperator(Context context) {
        String empty = "";
        if(context == null) {
            return empty;
        }

        // The service key is decoded at call time, and the cast assumes the returned service is a
        // TelephonyManager.
        return ((TelephonyManager)context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperator();
    }

   /**
    * Resolves a connection label in stages. A null context or a missing permission returns the
    * default string at once. Otherwise the active network decides between a Wi-Fi label and a
    * grouped mobile label, and the default string is used when there is no active network or it is
    * of another type.
    */
   public static String getNetworkType(Context context) {
    // 使用字符串解码工具
    String defaultString = StringDecoder._se_v1("").intern();
    // 如果上下文为空，直接返回默认字符串
    if (context == null) {
        return defaultString;
    }
    NetworkInfo networkInfo = null;
    // 获取包管理器
    PackageManager packageManager = context.getPackageManager();
    // 获取当前上下文的包名
    String packageName = context.getPackageName();
    // 检查当前应用是否拥有所需权限
    boolean hasPermission = packageManager.checkPermission(
        StringDecoder._se_v1("").intern(), packageName) == 0;
    String networkTypeLabel;

    // 如果没有权限，则直接返回默认字符串
    if (!hasPermission) {
        return defaultString;
    }

    // 获取 ConnectivityManager
    String connectivityServiceKey = StringDecoder._se_v1("").intern();
    // A SecurityException only logs a warning and leaves networkInfo null, so control falls
    // through to the default label instead of failing.
    try {
        networkInfo = ((ConnectivityManager) context.getSystemService(connectivityServiceKey)).getActiveNetworkInfo();
    } catch (SecurityException e) {
        // 记录安全异常日志
        SafeLog.logWarn(DeviceInfo.TAG, StringDecoder._se_v1("").intern());
    }

    // 判断网络类型
    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        networkTypeLabel = StringDecoder._se_v1("").intern();
    } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        // 移动数据网络
        networkTypeLabel = networkInfo.getSubtypeName();
        // 获取电话管理器，用于获取网络类型
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
            StringDecoder._se_v1("").intern());
        // The subtype name read just above is only a fallback. The telephony network type
        // overrides it for every constant the switch recognizes.
        int networkType = telephonyManager.getNetworkType();

        // 根据移动网络类型归类
        switch (networkType) {
            // The five older radio types share one label, the nine EVDO, UMTS, eHRPD and HSPA
            // variants share a second, and LTE gets a third.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeLabel = StringDecoder._se_v1("").intern();
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeLabel = StringDecoder._se_v1("").intern();
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeLabel = StringDecoder._se_v1("").intern();
                break;
            default:
                // For an unrecognized type, the subtype name is kept unless it equals one of three
                // decoded names, ignoring case. In that case it is replaced by a fixed label.
                if (!networkTypeLabel.equalsIgnoreCase(StringDecoder._se_v1("").intern()) &&
                    !networkTypeLabel.equalsIgnoreCase(StringDecoder._se_v1("").intern()) &&
                    !networkTypeLabel.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                    break; // 保留子类型名称
                }
                networkTypeLabel = StringDecoder._se_v1("").intern();
                break;
        }
    } else {
        // Covers a null networkInfo as well as active networks that are neither Wi-Fi nor mobile.
        networkTypeLabel = defaultString;
    }

    // 返回判断出的网络类型
    return networkTypeLabel;
}


    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Loads a class by a decoded name, looks up a method taking one String, and calls it with a
     * decoded key. The class is passed as the receiver, which reflection ignores for static
     * methods. A missing class or method gives null. Any other failure, including a result that is
     * not a String, falls through to the final return.
     */
    public static String getSystemProperty() {
        Class clazz;
        try {
            clazz = Class.forName(StringDecoder._se_v1("").intern());
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern(), String.class);
            Object[] args = new Object[1];
            args[0] = StringDecoder._se_v1("").intern();
            return (String)method.invoke(clazz, args);
        }
        catch(ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
        catch(Exception e) {
        }

        return "";
    }

    /**
     * The LinkedHashMap's insertion order fixes the key order to the sequence below, from package
     * name through language. Values are stored exactly as the profile getters return them and may
     * be null, which LinkedHashMap accepts. The profile must be non-null, since its first getter
     * is called directly.
     */
    public static LinkedHashMap<String, String> toMap(DeviceProfile profile) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String value = profile.getPackageName();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getAppId();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getVersion();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getSdkName();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getSdkVersion();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getScanType();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getDeviceModel();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getDeviceType();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getOsVersion();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getNetworkType();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getNetworkOperator();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getCountry();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getTransactionId();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getResultCode();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getCostTime();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getCallTime();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getApiName();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getServiceName();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getEmuiVersion();
        map.put(StringDecoder._se_v1("").intern(), value);
        value = profile.getLanguage();
        map.put(StringDecoder._se_v1("").intern(), value);
        return map;
    }
}
