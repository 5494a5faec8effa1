/*
 * Computes a digest of an installed package's APK file and caches it at two levels, keyed by
 * package name. The first level is an in-memory map that is checked first. The second level is
 * values persisted through CacheManager. A memory entry is reused only while the package's last
 * update time and version code are unchanged. Otherwise a fingerprint string is compared with the
 * stored one, and the digest is recomputed from the APK whenever the fingerprint changed or no
 * digest is stored.
 */
package com.huawei.updatesdk.b.a.cache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.stringtable.FileUtils;
import com.huawei.updatesdk.service.storage.CacheManager;

import java.util.HashMap;
import java.util.Map;

public class PackageInfoCache {

    /**
     * Package name to the digest and the update time and version code it was computed for; entries
     * are overwritten, never removed.
     */
    private final Map<String, CacheEntry> entryCache = new HashMap<>();

    private static PackageInfoCache instance;

    private PackageInfoCache() {

    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized PackageInfoCache getInstance() {
        if (instance == null) {
            instance = new PackageInfoCache();
        }

        return instance;
    }

    public String getApkDigest(PackageInfo packageInfo) {
        String digest = null;

        // Returns null without touching either cache when the package, its name or its APK path is
        // missing.
        if (packageInfo == null
                || packageInfo.packageName == null
                || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            return digest;
        }

        //get memory cache
        CacheEntry memInfo = entryCache.get(packageInfo.packageName);
        // Both values must match, so a reinstall with the same version but a new update time skips
        // this hit.
        if ((memInfo != null) && (memInfo.getLastUpdateTime() == packageInfo.lastUpdateTime)
                && (memInfo.getVersionCode() == packageInfo.versionCode)) {
            digest = memInfo.getDigest();
            return digest;
        }

        //get digest from disk then
        StringBuilder cacheInfo = new StringBuilder();
        // Fields are joined without separators, e.g. update time 1000, version 5, name "a.b" gives
        // "10005a.b".
        cacheInfo.append(packageInfo.lastUpdateTime).append(packageInfo.versionCode).append(packageInfo.packageName);

        String decodeSourceDir = StringDecoder._se_v1("").intern() + packageInfo.packageName;
        String decodeInfo = StringDecoder._se_v1("").intern() + packageInfo.packageName;

        //check update time from disk
        String originCacheInfo = CacheManager.getInstance().getValue(decodeSourceDir);
        // Also true on first use, when nothing is stored yet, so a missing fingerprint forces
        // recomputation.
        boolean isUpdated = !TextUtils.equals(cacheInfo.toString(), originCacheInfo);
        if (isUpdated) {
            CacheManager.getInstance().setValue(decodeSourceDir, cacheInfo.toString());
        }

        //read digest from disk
        digest = CacheManager.getInstance().getValue(decodeInfo);
        // Recomputes from the APK file when no digest is stored or the fingerprint changed, and
        // stores the fresh value.
        if (TextUtils.isEmpty(digest) || isUpdated) {
            digest = FileUtils.computeFileDigest(
                    packageInfo.applicationInfo.sourceDir,
                    StringDecoder._se_v1("").intern());
            CacheManager.getInstance().setValue(decodeInfo, digest);
        }


        //cache it to memory loader
        CacheEntry currentCacheEntry = new CacheEntry();
        currentCacheEntry.setDigest(digest);
        currentCacheEntry.setLastUpdateTime(packageInfo.lastUpdateTime);
        currentCacheEntry.setVersionCode(packageInfo.versionCode);
        // Refreshes memory after either disk path, so the next call with the same time and version
        // returns from the map.
        entryCache.put(packageInfo.packageName, currentCacheEntry);

        return digest;
    }
}
