/*
 * Turns the contents of an Android Bundle into a string map and submits it as an event through the
 * EventReporter singleton, with a ParamMap built from this collector. If one key holds an Integer,
 * that value is first replaced in place by the name AppInfoCollector.getName gives for the number,
 * so the caller's Bundle is changed as a side effect.
 */
package com.huawei.hms.scankit.codec;

import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;

public final class BundleReporter extends AppInfoCollector {
    public BundleReporter() {
        super(null, DynamicModuleInitializer.getContext());
    }

    /**
     * Reports the entries of the bundle as strings.
     *
     * @param bundleInfo bundleInfo
     */
    public void readBundleString(Bundle bundleInfo) {
        final String tag = StringDecoder._se_v1("").intern();
        final String name = StringDecoder._se_v1("").intern();
        // Nothing is reported for a null Bundle or when isRestricted() is false, and exceptions
        // raised inside are only logged, never passed to the caller.
        if (bundleInfo != null && isRestricted()) {
            try {
                if (bundleInfo.containsKey(name)) {
                    Object value = bundleInfo.get(name);
                    if (value instanceof Integer) {
                        final int domesticValue = bundleInfo.getInt(name);
                        bundleInfo.putString(name, AppInfoCollector.getName(domesticValue));
                    }
                }

                final LinkedHashMap<String, String> map = new ParamMap(this);
                for (String key : bundleInfo.keySet()) {
                    map.put(key, String.valueOf(bundleInfo.get(key)));
                }
                EventReporter.getInstance().submit(StringDecoder._se_v1("").intern(), map);
            } catch (RuntimeException re) {
                LogUtil.error(tag, StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                LogUtil.error(tag, StringDecoder._se_v1("").intern());
            }
        }
    }
}
