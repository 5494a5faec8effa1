/*
 * Builds a Bundle once per process, carrying a string read from the AGConnect services
 * configuration or, when that entry is absent, the app's package name. Later calls return the same
 * cached Bundle.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class ConfigBundleProvider {
    private static final String TAG = "";
    private static volatile Bundle cachedBundle;

    public static Bundle getConfigBundle(Context context) {
        // A null context gets a fresh, uncached empty Bundle, so a later call with a real context
        // still builds the shared one.
        if (context == null) {
            return new Bundle();
        }
        if (cachedBundle == null) {
            Bundle bundle = new Bundle();
            try {
                AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
                String value = config.getString(StringDecoder.decode("").intern());
                if (value == null) {
                    value = context.getPackageName();
                }
                bundle.putString(StringDecoder.decode("").intern(), value);
            } catch (RuntimeException e) {
                Log.e(TAG, StringDecoder.decode("").intern());
            } catch (Exception e) {
                Log.e(TAG, StringDecoder.decode("").intern());
            }
            // The Bundle is cached even when the lookup threw, leaving an empty Bundle in place
            // for the rest of the process.
            cachedBundle = bundle;
        }
        return cachedBundle;
    }
}
