/*
 * Keeps one lazily built instance whose construction registers
 * DeviceInfoCollector.scanResultReceiver for a single decoded broadcast action. It also parses
 * config text into DeviceInfoCollector's brand maps. Both loaders split the text into entries,
 * split each entry into a key and a value, and store the pair; they differ only in what they
 * lower-case.
 */
package com.getui.gtc.dim.registry;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.identity.DeviceInfoCollector;
import com.getui.gtc.dim.util.DimLog;

import java.util.HashMap;
import java.util.Map;

public final class DimRegistry {

    public final Map<String, Integer> registry = new HashMap<>();

    private DimRegistry() {
        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfoCollector.scanResultReceiver, filter);
    }

    /**
     * Holder idiom: the instance, and with it the receiver registration, is created when
     * getInstance is first called, and class initialisation makes that happen once.
     */
    public final static class InstanceHolder {

        private static final DimRegistry instance = new DimRegistry();

        public static DimRegistry getInstance() {
            return instance;
        }
    }

    /**
     * Parses separated key/value pairs; keys are lower-cased before being stored.
     */
    public static void loadEntries(String config) {
        // Null or empty config leaves overrideBrandMap unchanged.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        String[] entries = config.split(StringDecoder._se_v1("").intern());
        for (String entry : entries) {
            entry = entry.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] keyValue = entry.split(separator);
            // Entries without the separator are skipped. An entry that splits into K, V, W stores
            // only K and V. A repeated key overwrites the earlier value.
            if (keyValue.length >= 2) {
                DeviceInfoCollector.overrideBrandMap.put(keyValue[0].trim().toLowerCase(), keyValue[1].trim());
                DimLog.debug(StringDecoder._se_v1("").intern() + keyValue[0].trim() + separator + keyValue[1].trim());
            }
        }
    }

    public static void loadLowerCaseEntries(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        // The whole config is lower-cased, so brandMap values are lower case too, unlike
        // loadEntries, which keeps the value's case.
        String[] entries = config.toLowerCase().split(StringDecoder._se_v1("").intern());
        for (String entry : entries) {
            entry = entry.trim();
            String separator = StringDecoder._se_v1("").intern();
            String[] keyValue = entry.split(separator);
            if (keyValue.length >= 2) {
                DeviceInfoCollector.brandMap.put(keyValue[0].trim(), keyValue[1].trim());
                DimLog.debug(StringDecoder._se_v1("").intern() + keyValue[0].trim() + separator + keyValue[1].trim());
            }
        }
    }

}
