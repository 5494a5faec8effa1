/*
 * Loads a value from a class named at runtime, using reflection. Each method follows the same
 * steps. It resolves the class, makes all of its declared constructors accessible and builds an
 * instance through the first one, calling it with no arguments. It then invokes a declared method
 * with no parameters, whose name comes from StringDecoder, and casts the result. Every Throwable
 * is caught and logged at debug level, so a failure yields null or 0 rather than an exception.
 */
package com.getui.gtc.id;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.util.log.GtcLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 关联类加载方式
 */
public final class ReflectionLoader {

    public static String loadString(String className) {
        String appId = null;
        try {
            // Any lookup failure, such as a missing class or method, is caught below and leaves
            // appId as null.
            Class<?> clz = Class.forName(className);
            Constructor[] ctors = clz.getDeclaredConstructors();
            AccessibleObject.setAccessible(ctors, true);
            // getDeclaredConstructors has no guaranteed order. If this constructor needs
            // arguments, newInstance throws, and the catch returns null.
            Constructor ctor = ctors[0];
            // getDeclaredMethod finds only methods declared on this class itself, not inherited
            // ones.
            Method method = clz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            appId = (String) method.invoke(ctor.newInstance());
        } catch (Throwable throwable) {
            GtcLog.debug(StringDecoder._se_v1("").intern()
                    + throwable.toString());
        }
        return appId;
    }

    public static int loadInt(String className) {
        int index = 0;
        try {
            Class<?> clz = Class.forName(className);
            Constructor[] ctors = clz.getDeclaredConstructors();
            AccessibleObject.setAccessible(ctors, true);
            Constructor ctor = ctors[0];
            Method method = clz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);

            // Casting to int unboxes an Integer. A null or non-Integer result throws inside the
            // try, so index stays 0.
            index = (int) method.invoke(ctor.newInstance());
        } catch (Throwable throwable) {
            GtcLog.debug(StringDecoder._se_v1("").intern()
                    + throwable.toString());
        }
        return index;
    }

    /**
     * Follows the same steps as loadString. Its method name and log prefix come from separate
     * StringDecoder literals.
     */
    public static String loadStringFallback(String className) {
        String appId = null;
        try {
            Class<?> clz = Class.forName(className);
            Constructor[] ctors = clz.getDeclaredConstructors();
            AccessibleObject.setAccessible(ctors, true);
            Constructor ctor = ctors[0];
            Method method = clz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            appId = (String) method.invoke(ctor.newInstance());
        } catch (Throwable e) {
            GtcLog.debug(StringDecoder._se_v1("").intern()
                    + e.toString());
        }
        return appId;
    }

}
