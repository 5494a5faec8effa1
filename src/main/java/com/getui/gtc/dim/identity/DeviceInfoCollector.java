/*
 * Answers DimManager's system reads from two string maps filled elsewhere, with override entries
 * taking precedence over plain ones. It also keeps the latest Wi-Fi scan results delivered to
 * scanResultReceiver. collect does not use its context argument or scanResults.
 */
package com.getui.gtc.dim.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.getui.gtc.dim.util.DimLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reads device values: the entries the registry loaded (overrides first), and the last Wi-Fi scan. */
public final class DeviceInfoCollector {
    /**
     * Keys must be lower case to match, because collect lower-cases the key before the lookup.
     */
    public static final Map<String, String> overrideBrandMap = new ConcurrentHashMap<>();
    public static final Map<String, String> brandMap = new ConcurrentHashMap<>();
    /**
     * Volatile so a list set on the receiver's thread is seen on other threads. It is null until
     * the first broadcast arrives.
     */
    public static volatile List<ScanResult> scanResults;

    public static final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                scanResults = wifi.getScanResults();
            } catch (Throwable t) {
                DimLog.warn(t);
            }
        }
    };

    private DeviceInfoCollector() {
    }

    /** The value of the key (keys are compared in lower case), or null. */
    public static Object collect(Context context, String key) {
        if (key == null) {
            return null;
        }
        // Uses the default locale. For example, "IMEI" is looked up as "imei" in both maps.
        String k = key.toLowerCase();
        String value = overrideBrandMap.get(k);
        return value != null ? value : brandMap.get(k);
    }
}
