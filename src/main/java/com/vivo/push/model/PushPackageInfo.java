package com.vivo.push.model;

/** The push service app on the phone: its package and whether it may not be used. */
public final class PushPackageInfo {
    private final String packageName;
    private final boolean restricted;

    public PushPackageInfo(String packageName, boolean restricted) {
        this.packageName = packageName;
        this.restricted = restricted;
    }

    public String getPackageName() { return packageName; }

    public boolean isRestricted() { return restricted; }
}
