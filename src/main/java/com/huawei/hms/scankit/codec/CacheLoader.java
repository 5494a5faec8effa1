/*
 * Loads lists of ScanInfo objects that are stored as JSON arrays in SharedPreferences under
 * quota-id keys, and merges the results of two preference files into one map. loadMergedMap
 * chooses one of two paths for both preference names. The first reads the whole file through
 * loadPrefsMap, retainAllowedKeys and parseAll. The second reads a single suffixed key through
 * loadFromPrefs. Both paths end in parseInto, which fills the caller's map, and mergeMaps then
 * joins the two maps.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheLoader {

    /**
     * A null context yields null rather than an empty map.
     */
    public static Map<String, List<ScanInfo>> loadPrefsMap(Context context, String prefName) {
        if (null == context) {
            return null;
        }
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context, prefName);
        Map<String, ?> allScanInfos = sharedPreferences.getAll();

        // Keys that are not allowed are removed from the map returned by getAll, so only quota-id
        // entries reach parseAll.
        retainAllowedKeys(allScanInfos);
        return parseAll(allScanInfos);
    }

    public static Map<String, List<ScanInfo>> loadFromPrefs(Context context, String prefName, String quotaId) {
        // A missing key yields the empty default, which parseInto ignores, so the result is an
        // empty map rather than null.
        String jsonScanInfos = PreferenceHelper.getString(context, prefName, quotaId, "");
        Map<String, List<ScanInfo>> scanInfoMap = new HashMap<String, List<ScanInfo>>();
        parseInto(quotaId, jsonScanInfos, scanInfoMap);
        return scanInfoMap;
    }

    // Drops every entry whose key is not among the known quota ids.
    public static void retainAllowedKeys(Map<String, ?> allScanInfos) {
        Iterator<String> i = allScanInfos.keySet().iterator();
        // A key survives only if it exactly equals a member of the set built from the bridge's
        // quota ids.
        Set<String> allowedKeys = StringUtils.expandVariants(AppBridge.getInstance().getQuotaIds());
        while (i.hasNext()) {
            String key = i.next();
            if (!allowedKeys.contains(key)) {
                i.remove();
            }
        }
    }

    public static Map<String, List<ScanInfo>> parseAll(Map<String, ?> allScanInfos) {
        Map<String, List<ScanInfo>> scanInfoMap = new HashMap<String, List<ScanInfo>>();
        for (Map.Entry<String, ?> quotaIdToscanInfo : allScanInfos.entrySet()) {
            String quotaId = quotaIdToscanInfo.getKey();
            Object object = quotaIdToscanInfo.getValue();
            // Non-string values stored under an allowed key are skipped.
            if (object instanceof String) {
                parseInto(quotaId, (String) object, scanInfoMap);
            }
        }
        return scanInfoMap;
    }

    /**
     * Stores a list only when the text parses as a non-empty JSON array. Empty text, an empty
     * array or unparseable text leave the map untouched. Elements whose fromJson throws are logged
     * and skipped, so a three-element array with one bad object stores two entries, and an array
     * where every element fails stores an empty list.
     */
    public static void parseInto(String quotaId, String jsonScanInfos, Map<String, List<ScanInfo>> scanInfoMap) {
        String methodName = StringDecoder._se_v1("").intern();
        JSONArray array = null;
        List<ScanInfo> scanInfoList = new ArrayList<ScanInfo>();
        try {
            if (TextUtils.isEmpty(jsonScanInfos)) {
                return;
            }
            array = new JSONArray(jsonScanInfos);
            if (0 == array.length()) {
                return;
            }
        } catch (JSONException e) {
            Logger.logWarn(methodName, StringDecoder._se_v1("").intern());
            return;
        }
        for (int j = 0; j < array.length(); j++) {
            ScanInfo scanInfo = new ScanInfo();
            try {
                scanInfo.fromJson(array.getJSONObject(j));
                scanInfoList.add(scanInfo);

            } catch (JSONException e) {
                Logger.logWarn(methodName, StringDecoder._se_v1("").intern());
            }
        }
        scanInfoMap.put(quotaId, scanInfoList);
    }

    public static Map<String, List<ScanInfo>> loadMergedMap(Context context, String quotaId, String size) {
        boolean dimen = StringDecoder._se_v1("").intern().equals(size);
        String secondaryPrefName = StringDecoder._se_v1("").intern();
        String primaryPrefName = StringDecoder._se_v1("").intern();
        String suffixedQuotaId;
        Map<String, List<ScanInfo>> primaryMap;
        Map<String, List<ScanInfo>> secondaryMap;
        // When size equals the fixed marker or quotaId is empty, every allowed key is loaded from
        // both files; otherwise only the suffixed quota id is read.
        if (dimen || TextUtils.isEmpty(quotaId)) {
            Logger.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                .intern());
            primaryMap = loadPrefsMap(context, primaryPrefName);
            secondaryMap = loadPrefsMap(context, secondaryPrefName);
        } else {
            suffixedQuotaId = StringUtils.appendSuffix(quotaId, size);
            primaryMap = loadFromPrefs(context, primaryPrefName, suffixedQuotaId);
            secondaryMap = loadFromPrefs(context, secondaryPrefName, suffixedQuotaId);
        }
        return mergeMaps(primaryMap, secondaryMap);
    }

    /**
     * If one map is empty, the other is returned itself rather than copied. Otherwise the result
     * starts as a copy of secondaryMap, and each primary key's list then has the secondary list
     * appended before it replaces that key. For example, primary {a:[p1]} and secondary {a:[s1],
     * b:[s2]} give {a:[p1,s1], b:[s2]}.
     */
    public static Map<String, List<ScanInfo>> mergeMaps(Map<String, List<ScanInfo>> primaryMap, Map<String, List<ScanInfo>> secondaryMap) {
        if (0 == primaryMap.size() && 0 == secondaryMap.size()) {
            return new HashMap<String, List<ScanInfo>>();
        }
        if (0 == primaryMap.size()) {
            return secondaryMap;
        }
        if (0 == secondaryMap.size()) {
            return primaryMap;
        }
        Map<String, List<ScanInfo>> mergedMap = new HashMap<String, List<ScanInfo>>(secondaryMap);
        Set<Map.Entry<String, List<ScanInfo>>> entrySet = primaryMap.entrySet();
        for (Map.Entry<String, List<ScanInfo>> entry : entrySet) {
            String key = entry.getKey();
            List<ScanInfo> primaryScanInfoList = entry.getValue();
            List<ScanInfo> secondaryScanInfoList = secondaryMap.get(key);
            if (secondaryScanInfoList != null) {
                // The secondary entries are appended to primaryMap's own list, so that list is
                // changed in place and keeps the primary entries first.
                primaryScanInfoList.addAll(secondaryScanInfoList);
            }
            mergedMap.put(key, primaryScanInfoList);
        }
        return mergedMap;
    }
}
