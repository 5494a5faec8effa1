/*
 * Immutable record of one verified package and the five integer scores that
 * ServiceVerifyKit.Builder compares to pick the best package.
 */
package com.huawei.appgallery.serviceverifykit.model;

// A package that passed verification, with what it matched.
public class VerifyResult {
    private final String pkgName;
    /**
     * Ranked last in Builder.compare, so it only breaks ties left after the other four scores.
     */
    private final int priority;
    private final int versionMatched;
    private final int vendorPriority;
    /**
     * Ranked first in Builder.compare, ahead of every other score.
     */
    private final int allowedPackageMatched;
    /**
     * Ranked third in Builder.compare, after the allowed-package match and the vendor priority.
     */
    private final int metaMatchCount;

    public VerifyResult(String pkgName, int priority, int versionMatched, int vendorPriority,
        int allowedPackageMatched, int metaMatchCount) {
        this.pkgName = pkgName;
        this.priority = priority;
        this.versionMatched = versionMatched;
        this.vendorPriority = vendorPriority;
        this.allowedPackageMatched = allowedPackageMatched;
        this.metaMatchCount = metaMatchCount;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPriority() {
        return priority;
    }

    public int getVersionMatched() {
        return versionMatched;
    }

    public int getVendorPriority() {
        return vendorPriority;
    }

    public int getAllowedPackageMatched() {
        return allowedPackageMatched;
    }

    public int getMetaMatchCount() {
        return metaMatchCount;
    }
}
