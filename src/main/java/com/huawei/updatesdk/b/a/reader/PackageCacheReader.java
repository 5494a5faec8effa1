/*
 * Parses an APK file with a parser class and method looked up by reflection, then reads two
 * declared fields of the parse result: a map from key-set name to public keys, and a set of names.
 * readPackage calls invokeParser first and reads fields only when parsing returned an object. Each
 * reflective failure is logged and turned into null.
 */
package com.huawei.updatesdk.b.a.reader;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class PackageCacheReader {
    /**
     * Never returns null; the cache's fields stay null when parsing fails or a field has an
     * unexpected type.
     */
    static ParsedCache readPackage(File apkFile) {
        ParsedCache cache = new ParsedCache();
        Object readerObj = invokeParser(apkFile);

        if (readerObj != null) {
            Object keySets = getFieldValue(readerObj,
                    StringDecoder._se_v1("").intern());
            // The instanceof check guards the unchecked cast, though generic element types are not
            // checked at runtime.
            if (keySets instanceof ArrayMap) {
                cache.keySetsByName = (ArrayMap<String, ArraySet<PublicKey>>) keySets;
            }

            Object names = getFieldValue(readerObj, StringDecoder._se_v1("").intern());
            if (names instanceof ArraySet) {
                cache.names = (ArraySet<String>) names;
            }
        }

        return cache;
    }

    // Reads a declared field of the parsed object reflectively; returns null on failure.
    private static Object getFieldValue(Object reader, String fieldName) {
        String tag = StringDecoder._se_v1("").intern();

        String className = StringDecoder._se_v1("").intern();
        try {
            // The class is resolved by name on every call; field.get without setAccessible reads
            // only fields accessible from here, otherwise IllegalAccessException is logged and
            // null returned.
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            return field.get(reader);
        } catch (ClassNotFoundException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldError e) {
            // NoSuchFieldError is an Error, not an Exception, so it needs its own catch.
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        }
        return null;
    }

    // Instantiates the parser class reflectively and parses the given file with flags 0.
    private static Object invokeParser(File apkFile) {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        try {
            Class<?> clazz;
            clazz = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            // The method must take exactly a File and an int; a fresh parser is built with its
            // no-argument constructor on every call.
            Method method = clazz.getDeclaredMethod(methodName, File.class, int.class);
            Object reader = clazz.newInstance();
            // Passes flags 0; an exception thrown inside the parse arrives wrapped in
            // InvocationTargetException.
            return method.invoke(reader, apkFile, 0);
        } catch (ClassNotFoundException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (NoSuchMethodException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (InstantiationException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (InvocationTargetException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return null;
    }

    /**
     * Plain holder whose package-private fields remain null unless readPackage fills them.
     */
    static class ParsedCache {
        ArrayMap<String, ArraySet<PublicKey>> keySetsByName = null;
        ArraySet<String> names = null;
    }

}
