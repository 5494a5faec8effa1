/*
 * A mutable holder with package-private accessors and no checks. Until set, the digest is null and
 * the time and version code are 0.
 */
package com.huawei.updatesdk.b.a.cache;

// A package's digest and the install it was computed for.
class CacheEntry {
    private String digest;
    private long lastUpdateTime;
    private int versionCode;

    String getDigest() {
        return this.digest;
    }

    void setDigest(String digest) {
        this.digest = digest;
    }

    long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    int getVersionCode() {
        return this.versionCode;
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
