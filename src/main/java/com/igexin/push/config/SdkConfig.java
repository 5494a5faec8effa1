package com.igexin.push.config;

/** Rules and limits of the client that the server's config may change. */
public final class SdkConfig {

    public static String packageBlockList = "";
    public static String systemPropertyRules = "";
    public static String prefixRules = "";
    public static String keywordRules = "";
    public static String deviceRules = "";
    public static String brandVersionRules = "";
    /** Quiet hours: length (0 = none) and the hour they start. */
    public static int quietHours;
    public static int quietStartHour;
    public static long expireTime;
    public static long pollingInterval = 3600000L;
    public static boolean recordEnabled = true;

    private SdkConfig() {
    }
}
