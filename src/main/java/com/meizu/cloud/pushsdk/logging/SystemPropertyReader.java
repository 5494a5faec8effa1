/*
 * Reads a named system property through a reflective static call that takes one String; returns
 * the value on success and null when the call fails.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.logging.reflect.ClassHolder;
import com.meizu.cloud.pushsdk.logging.reflect.Result;

public class SystemPropertyReader {

    public static String getProperty(String name) {
        Result<String> result = ClassHolder.forName(StringDecoder._se_v1("").intern())
                .method(StringDecoder._se_v1("").intern(), new Class[]{String.class})
                .invokeStatic(new Object[]{name});
        return result.success ? result.value : null;
    }

}
