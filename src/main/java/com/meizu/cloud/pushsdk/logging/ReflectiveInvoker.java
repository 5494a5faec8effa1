/*
 * Two static helpers, each calling a no-argument static method reflectively through ClassHolder
 * and returning its Result<Boolean>. Callers should check success before reading the value.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.logging.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.logging.reflect.Result;

public class ReflectiveInvoker {

    public static Result<Boolean> fetchBooleanFlag() {
        return ClassHolder.forName(StringDecoder._se_v1("").intern())
                .method(StringDecoder._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }

    public static Result<Boolean> fetchBooleanFlagAlt() {
        return ClassHolder.forName(StringDecoder._se_v1("").intern())
                .method(StringDecoder._se_v1("").intern(), new Class[0])
                .invokeStatic();
    }
}
