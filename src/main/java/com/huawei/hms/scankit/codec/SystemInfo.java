/*
 * Reads values from the system and from the app. invokeStatic checks its arguments, then calls a
 * public static method by reflection. invokeStaticByName turns class lookup and argument failures
 * into logged nulls. The property readers build on these and fall back to defaults. The remaining
 * readers use a Context for the package name, the version name, a secure setting and a manifest
 * meta-data entry.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SystemInfo {

    private static class ReflectionException extends Exception {
        public ReflectionException(String errorMessage) {
            super(errorMessage);
        }
    }

    /**
     * 反射调用静态方法 参数个数必须匹配，会进行参数类型检查
     *
     * @param clazz          class
     * @param methodName     方法名称
     * @param parameterTypes 参数类型 null为无参数类型
     * @param args           参数 null为无参数
     * @return 调用返回值
     **/
    public static Object invokeStatic(Class clazz, String methodName,
                                      Class[] parameterTypes, Object[] args) throws ReflectionException {
        String tag = StringDecoder.decode("").intern();

        if (clazz == null) {
            throw new ReflectionException(StringDecoder.decode("").intern());
        }

        if (parameterTypes == null) {
            if (args != null) {
                throw new ReflectionException(StringDecoder.decode("").intern());
            }
        } else {
            if (args == null) {
                throw new ReflectionException(StringDecoder.decode("").intern());
            }

            // Both arrays must be the same length, so a mismatch is reported before any reflection
            // runs.
            if (parameterTypes.length != args.length) {
                throw new ReflectionException(
                        LogBuilder.of(StringDecoder.decode("").intern())
                                .append(parameterTypes.length).append(StringDecoder.decode("").intern())
                                .append(args.length).toString());
            }
        }

        try {
            // getMethod finds only public methods, inherited ones included, and an exception
            // thrown inside the called method arrives as InvocationTargetException. Lookup and
            // call failures are logged and give null, as does a method that returns null or is
            // void, so callers cannot tell these cases apart.
            Method method = clazz.getMethod(methodName, parameterTypes);
            try {
                return method.invoke(null, args);
            } catch (IllegalAccessException e) {
                Logger.error(tag, StringDecoder.decode("").intern());
            } catch (IllegalArgumentException e) {
                Logger.error(tag, StringDecoder.decode("").intern());
            } catch (InvocationTargetException e) {
                Logger.error(tag, StringDecoder.decode("").intern());
            }
        } catch (NoSuchMethodException e) {
            Logger.error(tag, StringDecoder.decode("").intern());
        }

        return null;
    }

    /**
     * 根据类全名称，反射调用静态方法 参数个数必须匹配，会进行参数类型检查
     *
     * @param className      类全名
     * @param methodName     方法名称
     * @param parameterTypes 参数类型 null为无参数类型
     * @param args           参数 null为无参数
     * @return 调用返回值
     **/
    public static Object invokeStaticByName(String className, String methodName,
                                            Class[] parameterTypes, Object[] args) {
        String tag = StringDecoder.decode("").intern();

        try {
            // A missing class and a failed argument check both end in a logged null instead of an
            // exception.
            return invokeStatic(Class.forName(className), methodName, parameterTypes, args);
        } catch (ClassNotFoundException e) {
            Logger.error(tag, StringDecoder.decode("").intern());
        } catch (ReflectionException e) {
            Logger.error(tag, StringDecoder.decode("").intern());
        }
        return null;
    }

    public static String getSystemProperty(){
        // The empty default means a failed lookup returns an empty string.
        return getProperty(StringDecoder.decode("").intern(), "");
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getProperty(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // The second class is also tried when the first one legitimately returns an empty string,
        // not only when it fails.
        String value = invokeStringMethod(StringDecoder.decode("").intern(), key, defaultValue);
        // Fall back to a second class when the first gives nothing
        return TextUtils.isEmpty(value)
                ? invokeStringMethod(StringDecoder.decode("").intern(), key, defaultValue) : value;
    }

    public static String invokeStringMethod(String className, String key, String defValue) {
        String value = defValue;

        Class[] parameterTypes = new Class[]{String.class, String.class};
        Object[] args = new Object[]{key, defValue};
        Object returnValue = invokeStaticByName(className,
                StringDecoder.decode("").intern(), parameterTypes, args);

        if (returnValue != null) {
            // The target must take two strings and return a String; any other return type fails
            // this cast with ClassCastException. A null result keeps defValue.
            value = (String) returnValue;
        }

        return value;
    }

    /**
     * 获取系统显示版本，为空时使用Build.DISPLAY
     */
    public static String getDisplayVersion() {
        String displayVersion = invokeStringMethod(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),"");
        String msg = StringDecoder.decode("").intern() + displayVersion;
        String tag = StringDecoder.decode("").intern();
        Logger.info(tag, msg);

        // Only an empty or null value from the lookup falls back to Build.DISPLAY, which is then
        // logged as well.
        if (TextUtils.isEmpty(displayVersion)) {
            displayVersion = android.os.Build.DISPLAY;
            Logger.info(tag, StringDecoder.decode("").intern() + displayVersion);
        }

        return displayVersion;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String appVersionName = "";

        try {
            appVersionName = context.getPackageManager()
                    .getPackageInfo(getPackageName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Logs the error and returns the empty string. A versionName that the package info
            // leaves null is returned as null.
            Logger.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return appVersionName;
    }

    public static String getAndroidId(Context context){
        if (context == null) {
            return "";
        }
        // Returns whatever secure settings hold for the decoded name, which may be null.
        return android.provider.Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode("").intern());
    }

    public static String getMetaData(Context context) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        // context must not be null here, unlike in the methods above. The decoded default is kept
        // when the app has no meta-data or lacks the entry. Any value type is turned into text
        // with toString.
        String metaValue = StringDecoder.decode("").intern();
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String key = StringDecoder.decode("").intern();
                Object object = applicationInfo.metaData.get(key);
                if (object != null) {
                    String value = object.toString();
                    if (value.length() <= 256) {//values that are too long keep the default
                        metaValue = value;
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return metaValue;
    }
}
