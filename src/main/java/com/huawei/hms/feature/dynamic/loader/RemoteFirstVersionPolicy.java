/*
 * Returns remote module info whenever it reports a positive value, falls back to local info when
 * that is positive, and otherwise returns an empty Bundle. Remote lookup failures are not caught,
 * so a LoadingException from getRemoteModuleInfo propagates without local info ever being
 * consulted.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class RemoteFirstVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String LOG_TAG = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteBundle = DynamicModule.getRemoteModuleInfo(context, moduleName);
        // Zero or negative counts as unusable; Bundle.getInt yields 0 for a missing key, so remote
        // info lacking the field falls through to the local lookup.
        if (remoteBundle.getInt(StringDecoder._se_v1("").intern()) > 0) {
            Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteBundle.getInt(StringDecoder._se_v1("").intern())).toString());
            return remoteBundle;
        }
        Bundle localBundle = DynamicModule.getLocalModuleInfo(context, moduleName);
        if (localBundle.getInt(StringDecoder._se_v1("").intern()) > 0) {
            Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localBundle.getInt(StringDecoder._se_v1("").intern())).toString());
            return localBundle;
        }
        Logger.i(LOG_TAG, StringDecoder._se_v1("").intern());
        // An empty Bundle is returned instead of an exception, so callers reading any int from it
        // get 0.
        return new Bundle();
    }
}
