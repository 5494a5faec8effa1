/*
 * Prefers the local module info when it is positive and at least as new as the remote info,
 * otherwise returns the remote info. A remote lookup failure is held back rather than thrown, so
 * local info can still be consulted, and it is rethrown only when neither side offers anything
 * usable. Exceptions from getLocalModuleInfo are not caught.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class LocalFirstVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String LOG_TAG = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteBundle;
        DynamicModule.LoadingException loadingException = null;
        try {
            remoteBundle = DynamicModule.getRemoteModuleInfo(context, moduleName);
        } catch (DynamicModule.LoadingException e) {
            loadingException = e;
            Logger.w(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(loadingException.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
            // Using an empty Bundle here makes every getInt below read 0 from it, so a failed
            // remote lookup loses to any positive local value.
            remoteBundle = new Bundle();
        }
        Bundle localBundle = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteBundle.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localBundle.getInt(StringDecoder._se_v1("").intern())).toString());
        // Local wins only with a positive value not below remote: local 3 against remote 3 returns
        // local, while local 0 never wins, even when remote is also 0.
        if (localBundle.getInt(StringDecoder._se_v1("").intern()) > 0 && localBundle.getInt(StringDecoder._se_v1("").intern()) >= remoteBundle.getInt(StringDecoder._se_v1("").intern())) {
            Logger.i(LOG_TAG, StringDecoder._se_v1("").intern());
            return localBundle;
        } else if (loadingException == null || remoteBundle.getInt(StringDecoder._se_v1("").intern()) != 0) {
            Logger.i(LOG_TAG, StringDecoder._se_v1("").intern());
            return remoteBundle;
        } else {
            throw loadingException;
        }
    }
}
