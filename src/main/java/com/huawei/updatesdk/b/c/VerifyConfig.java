package com.huawei.updatesdk.b.c;

import java.util.List;

// What identifies the store on a kind of device: the key of its legacy entries and the package names it may have.
public abstract class VerifyConfig {
    public abstract String getKey();

    public abstract int b();

    abstract String c();

    abstract String d();

    public abstract List<String> getPkgNames();
}
