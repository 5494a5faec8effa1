package com.huawei.updatesdk.b.c;

public final class VerifyConfigFactory {
    /**
     * One DefaultVerifyConfig is created when the class loads, and getConfig hands out that same
     * instance every time.
     */
    private static final VerifyConfig CONFIG = new DefaultVerifyConfig();

    private VerifyConfigFactory() {
    }

    public static VerifyConfig getConfig() {
        return CONFIG;
    }
}
