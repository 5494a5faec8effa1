/*
 * Gathers device, network and app facts for the push code. Most getters build or pass a key to the
 * DimManager lookup and cast what it returns, giving null or an empty value when anything throws;
 * the rest read Build fields or run a shell command. Two pieces of state are shared: cachedBrand,
 * which getManufacturerName fills from command output, and the client id, which fetchClientId
 * copies into CoreState.clientId and the SettingsStore. getInstalledPackages takes a second,
 * mode-dependent path when its first lookup yields nothing.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.dbstore.SettingsStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfo {
    public static final String EMPTY = "";
    /**
     * Output of the brand-specific command from getManufacturerName; while it is non-empty that
     * method returns it without running the command again. It is static and unsynchronized, so
     * concurrent first calls may each run the command.
     */
    private static String cachedBrand;

    /**
     * Returns 0 whenever the package info cannot be read, so callers cannot tell a failure from a
     * real value of 0.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Prefixes cmd with two decoded strings, runs the result with Runtime.exec and returns
     * everything it prints on stdout. The fallback is used only when starting or reading the
     * process throws; a command that prints nothing yields "".
     */
    private static String execCommand(String cmd, String fallback) {
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(cmd);

        String avatar = "";
        String line;

        try {
            Process process = Runtime.getRuntime().exec(sb.toString());
            BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = input.readLine()) != null) {
                // Lines are joined with no separator, so output "a" then "b" becomes "ab".
                avatar += line;
            }
            return avatar;

        } catch (Exception e) {
            avatar = fallback;
        }
        return avatar;
    }

    public static List<PackageInfo> getInstalledPackages() {
        List<PackageInfo> pkc = null;


        try {
            // Zero RAM and storage cache lifetimes request a fresh value on every call; a thrown
            // lookup leaves pkc null.
            pkc = (List<PackageInfo>) DimManager.getInstance().get(new DimRequest
                    .Builder()
                    .key(((ConstantStrings.KeyStrings) null).keyPart35)
                    .ramCacheValidTime(0)
                    .storageCacheValidTime(0)
                    .allowSysCall(AllowSysCall.ALL_ALLOW)
                    .build
                            ());
        } catch (Exception e) {

        }

        // The second path runs only when the first lookup gave null or an empty list. Modes 2 and
        // 4 retry with their own keys; mode 0 and any other mode only log, leaving pkc as it was.
        if (pkc == null || pkc.size() == 0) {
            try {
                switch (PushConfig.packageListMode) {
                    case 0:
                        PushLog.debug(StringDecoder._se_v1("").intern());
                        break;
                    case 2:
                        PushLog.debug(StringDecoder._se_v1("").intern());
                        pkc = (List<PackageInfo>) DimManager.getInstance().get(new DimRequest
                                .Builder()
                                .key(((ConstantStrings.KeyStrings) null).keyPart34)
                                .ramCacheValidTime(0)
                                .storageCacheValidTime(0)
                                .allowSysCall(AllowSysCall.ALL_ALLOW)
                                .build
                                        ());
                        break;
                    case 4:
                        PushLog.debug(StringDecoder._se_v1("").intern());
                        pkc = (List<PackageInfo>) DimManager.getInstance().get(new DimRequest
                                .Builder()
                                .key(((ConstantStrings.KeyStrings) null).keyPart36)
                                .ramCacheValidTime(0)
                                .storageCacheValidTime(0)
                                .allowSysCall(AllowSysCall.ALL_ALLOW)
                                .build
                                        ());
                        break;
                    default:
                        PushLog.debug(StringDecoder._se_v1("").intern());
                        break;
                }

            } catch (Exception e) {

            }
        } else {
            PushLog.log(StringDecoder._se_v1("").intern(), new Object[]{});
        }

        // Never returns null: a null result becomes an empty list, while an empty list from a
        // lookup is returned as is.
        return pkc == null ? Collections.<PackageInfo>emptyList() : pkc;
    }

    /**
     * Returns (SSID, BSSID). Returns null when the lookup throws or gives null, because the call
     * on a null WifiInfo throws inside the try.
     */
    public static Pair<String, String> getWifiInfo() {
        try {
            WifiInfo wifiInfo = (WifiInfo) DimManager.getInstance().get(((ConstantStrings.KeyStrings) null).keyPart30);
            return Pair.create(wifiInfo.getSSID(), wifiInfo.getBSSID());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the package and client id lookups, this request sets no zero cache lifetimes and sets
     * useExpiredCacheForReserve(true). It returns null when the lookup throws or the result is not
     * a String.
     */
    public static String getOaid() {
        try {
            DimRequest dimRequest = new DimRequest.Builder()
                    .key(((ConstantStrings.KeyStrings) null).keyPart10)
                    .useExpiredCacheForReserve(true)
                    .build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same request shape and null-on-failure rule as getOaid, with a different key.
     */
    public static String getAndroidId() {
        try {
            DimRequest dimRequest = new DimRequest.Builder()
                    .key(((ConstantStrings.KeyStrings) null).keyPart06)
                    .useExpiredCacheForReserve(true)
                    .build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same request shape and null-on-failure rule as getOaid, with a different key.
     */
    public static String getImsi(){
        try {
            DimRequest dimRequest = new DimRequest.Builder()
                    .key(((ConstantStrings.KeyStrings) null).keyPart02)
                    .useExpiredCacheForReserve(true)
                    .build();
            return (String) DimManager.getInstance().get(dimRequest);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the key-only get overload, without the request options set elsewhere. Any exception,
     * including a failed cast, gives null.
     */
    public static String getMacAddress(){
        try {
            return (String) DimManager.getInstance().get(((ConstantStrings.KeyStrings) null).keyPart05);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Key-only lookup like getMacAddress; returns null on any exception.
     */
    public static String getSerialNumber(){
        try {

            return (String) DimManager.getInstance().get(((ConstantStrings.KeyStrings) null).keyPart17);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Key-only lookup like getMacAddress; returns null on any exception.
     */
    public static String getBuildId(){
        try {
            return (String) DimManager.getInstance().get(((ConstantStrings.KeyStrings) null).keyPart18);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Key-only lookup like getMacAddress; returns null on any exception.
     */
    public static List<ScanResult> getScanResults(){
        try {
            return (List<ScanResult>) DimManager.getInstance().get(((ConstantStrings.KeyStrings) null).keyPart31);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Below API 21 it reads the deprecated CPU_ABI; from 21 on, the first entry of SUPPORTED_ABIS.
     * Any Throwable, such as an empty array, leaves "".
     */
    public static String getCpuAbi() {
        String cpuAbi  = "";
        try {
            //noinspection deprecation
            cpuAbi = Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
        } catch (Throwable ignored) {
        }
        return cpuAbi;
    }

    public static String getManufacturerName() {
        // One command shared by several brand entries in the table below.
        String cmdClx = StringDecoder._se_v1("").intern();
        // The cache is checked before Build.BRAND is read. An empty command result is stored but
        // still counts as uncached, so the command runs again on the next call.
        if (!TextUtils.isEmpty(cachedBrand)) {
            return cachedBrand;
        }
        try {
            String brand = Build.BRAND;

            if (TextUtils.isEmpty(brand)) {
                return "";
            }
            // The brand is lower-cased, so the table keys must be lower case to match.
            String lowerBrand = brand.toLowerCase();

            // lower-case brand -> command whose output is returned and cached
            Map<String, String> cfg = new HashMap<String, String>();
            // Each entry maps a brand name to the command whose output is returned and cached.
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), cmdClx);
            cfg.put(StringDecoder._se_v1("").intern(), cmdClx);
            cfg.put(StringDecoder._se_v1("").intern(), cmdClx);
            cfg.put(StringDecoder._se_v1("").intern(), cmdClx);
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), cmdClx);
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            cfg.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            if (cfg.containsKey(lowerBrand)) {

                String key = cfg.get(lowerBrand);

                cachedBrand = execCommand(key, "");
                return cachedBrand;
            } else {
                // Unknown brands return "" and leave cachedBrand untouched.
                return "";
            }
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Splits the upper-cased PushConfig.brandList on a decoded separator and checks whether the
     * upper-cased Build.BRAND is exactly one of the pieces, so the match ignores case. A null list
     * throws, is logged and gives false.
     */
    public static boolean isInBrandList() {
        try {
            String brands = PushConfig.brandList;
            return Arrays.asList(brands.toUpperCase().split(StringDecoder._se_v1("").intern())).contains(android.os.Build.BRAND.toUpperCase());
        } catch (Exception e) {
            PushLog.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.brandList).append(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        }

        return false;
    }

    public static String fetchClientId() {
        String cid = null;

        try {
            // Fresh lookup with caches disabled, as in getInstalledPackages; failures leave cid
            // null.
            cid = (String) DimManager.getInstance().get(new DimRequest
                    .Builder()
                    .key(((ConstantStrings.KeyStrings) null).keyPart12)
                    .ramCacheValidTime(0)
                    .storageCacheValidTime(0)
                    .allowSysCall(AllowSysCall.ALL_ALLOW)
                    .build
                            ());
        } catch (Exception ignored) {
        }

        // Memory and storage are written only for a non-empty id that differs from the current
        // one, so a repeated id causes no store write.
        if (!TextUtils.isEmpty(cid) && !cid.equals(CoreState.clientId)) {
            SettingsStore store = SettingsStore.getInstance();
            CoreState.clientId = cid;
            store.setClientId(cid);
        }

        // Returns the lookup result even when it is null or empty; there is no fallback to
        // CoreState.clientId.
        return cid;
    }

    private static String getBrand() {
        return Build.BRAND;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    /**
     * True from API 29 upward.
     */
    private static boolean isAboveAndroid9() {
        return android.os.Build.VERSION.SDK_INT > 28;
    }
}
